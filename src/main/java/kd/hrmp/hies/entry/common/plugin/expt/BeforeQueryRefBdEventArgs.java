/*
 * Export side of the "before referenced base data query" event argument.
 */
package kd.hrmp.hies.entry.common.plugin.expt;

import kd.hrmp.hies.entry.common.plugin.EntryBaseBeforeQueryRefBdEventArgs;

public class BeforeQueryRefBdEventArgs extends EntryBaseBeforeQueryRefBdEventArgs {

    private static final long serialVersionUID = -8519735120493186651L;

    public BeforeQueryRefBdEventArgs(String extParams) {
        super(extParams);
    }
}
