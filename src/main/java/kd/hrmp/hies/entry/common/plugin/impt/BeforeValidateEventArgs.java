/*
 * Event argument for beforeValidate: the batch of parsed rows that the validators
 * are about to check.
 */
package kd.hrmp.hies.entry.common.plugin.impt;

import java.util.List;

import kd.hr.impt.common.dto.ImportBillData;
import kd.hrmp.hies.entry.core.init.EntryImportContext;

public class BeforeValidateEventArgs extends EntryImportBaseEventArgs {

    private static final long serialVersionUID = 3504813263457924367L;

    private List<ImportBillData> billDatas;

    public BeforeValidateEventArgs(EntryImportContext context) {
        super(context);
    }

    public List<ImportBillData> getBillDatas() {
        return billDatas;
    }

    public void setBillDatas(List<ImportBillData> billDatas) {
        this.billDatas = billDatas;
    }
}
