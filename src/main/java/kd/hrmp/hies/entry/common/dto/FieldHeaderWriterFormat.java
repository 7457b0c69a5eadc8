/*
 * Write format attached to each header column (KeyValue) of an import template or export file.
 * The columns carry it for the writers; it holds no settings of its own yet.
 */
package kd.hrmp.hies.entry.common.dto;

import java.io.Serializable;

public class FieldHeaderWriterFormat implements Serializable {

    private static final long serialVersionUID = 2484183218361880384L;
}
