/*
 * Event argument for beforeWriteData: the converted rows (each with its row number and cells)
 * that are written to the sheet after the event.
 */
package kd.hrmp.hies.entry.common.plugin.expt;

import java.util.List;
import java.util.Map;

import kd.hrmp.hies.entry.common.plugin.EntryAbstractEventArgs;
import kd.hrmp.hies.entry.core.init.EntryExpStarter;

public class BeforeWriteDataEventArgs extends EntryAbstractEventArgs {

    private static final long serialVersionUID = -2306640932522316905L;

    private List<Map<String, Object>> rows;

    public BeforeWriteDataEventArgs(EntryExpStarter expStarter) {
        super(expStarter);
    }

    public List<Map<String, Object>> getRows() {
        return rows;
    }

    public void setRows(List<Map<String, Object>> rows) {
        this.rows = rows;
    }
}
