/*
 * Event argument for beforeBackFillData: every validated row, before the rows without errors are
 * written into the form's entry.
 */
package kd.hrmp.hies.entry.common.plugin.impt;

import java.util.List;

import kd.hr.impt.common.dto.ImportBillData;
import kd.hrmp.hies.entry.core.init.EntryImportContext;

public class BeforeBackFillDataEventArgs extends EntryImportBaseEventArgs {

    private static final long serialVersionUID = -1386372290640826307L;

    private List<ImportBillData> rowData;

    public BeforeBackFillDataEventArgs(EntryImportContext context) {
        super(context);
    }

    public List<ImportBillData> getRowData() {
        return rowData;
    }

    public void setRowData(List<ImportBillData> rowData) {
        this.rowData = rowData;
    }
}
