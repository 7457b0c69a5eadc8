/*
 * Event argument for afterParseBillData, fired for each row the parser has read, before the row
 * is queued for validation; a plugin may change or replace the row.
 */
package kd.hrmp.hies.entry.common.plugin.impt;

import kd.hr.impt.common.dto.ImportBillData;
import kd.hrmp.hies.entry.core.init.EntryImportContext;

public class AfterParseBillDataEventArgs extends EntryImportBaseEventArgs {

    private static final long serialVersionUID = -4011594957096571398L;

    private ImportBillData data;

    public AfterParseBillDataEventArgs(EntryImportContext context) {
        super(context);
    }

    public ImportBillData getData() {
        return data;
    }

    public void setData(ImportBillData data) {
        this.data = data;
    }
}
