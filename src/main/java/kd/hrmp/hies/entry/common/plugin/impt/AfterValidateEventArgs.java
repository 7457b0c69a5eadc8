/*
 * Event argument for afterValidate: the batch of parsed rows that the validators
 * have checked.
 */
package kd.hrmp.hies.entry.common.plugin.impt;

import java.util.List;

import kd.hr.impt.common.dto.ImportBillData;
import kd.hrmp.hies.entry.core.init.EntryImportContext;

public class AfterValidateEventArgs extends EntryImportBaseEventArgs {

    private static final long serialVersionUID = -7700546470112094566L;

    private List<ImportBillData> billDatas;

    public AfterValidateEventArgs(EntryImportContext context) {
        super(context);
    }

    public List<ImportBillData> getBillDatas() {
        return billDatas;
    }

    public void setBillDatas(List<ImportBillData> billDatas) {
        this.billDatas = billDatas;
    }
}
