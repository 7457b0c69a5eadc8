/* Stand-in for the host platform's ImportRowErrorLog: only what this project calls. */
package kd.hr.impt.common.dto;

public class ImportRowErrorLog {

}
