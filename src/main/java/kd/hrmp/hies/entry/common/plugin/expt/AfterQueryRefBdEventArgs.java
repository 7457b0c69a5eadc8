/*
 * Export side of the "after referenced base data query" event argument.
 */
package kd.hrmp.hies.entry.common.plugin.expt;

import kd.hrmp.hies.entry.common.plugin.EntryBaseAfterQueryRefBdEventArgs;

public class AfterQueryRefBdEventArgs extends EntryBaseAfterQueryRefBdEventArgs {

    private static final long serialVersionUID = 4185271911645950417L;

    public AfterQueryRefBdEventArgs(String extParams) {
        super(extParams);
    }
}
