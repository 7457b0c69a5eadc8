/*
 * Event argument for beforeQueryRefBd, carrying the rows being imported, the query conditions, and
 * a flag that tells an import-driven basic-data lookup apart from a filter built for an ordinary
 * bill query.
 */
package kd.hrmp.hies.entry.common.plugin.impt;

import java.util.List;
import java.util.Map;

import kd.hr.impt.common.dto.ImportBillData;
import kd.hrmp.hies.entry.common.plugin.EntryBaseBeforeQueryRefBdEventArgs;
import kd.sdk.annotation.SdkPublic;

/**
 * beforeQueryRefBd事件参数，基础资料查询前事件
 */
@SdkPublic(scriptName = "查询F7基础资料前事件参数")
public class BeforeQueryRefBdEventArgs extends EntryBaseBeforeQueryRefBdEventArgs {


    private static final long serialVersionUID = 232334484766962797L;

    /**
     * 导入的数据集合
     */
    private List<ImportBillData> billDataList;

    /**
     * 查询的条件
     */
    private List<Map<String, Object>> sourceCondition;

    /**
     * 现在的F7过滤条件是否是导入调用，true是导入，false是单据查询过滤，默认false
     */
    private boolean isImportInvoke = false;

    /**
     * Instantiates a new Before query ref bd event args.
     *
     * @param extParams   the ext params
     */
    public BeforeQueryRefBdEventArgs(String extParams) {
        // Only the extension parameter string is passed up; the rows and conditions stay null and
        // the flag stays false until set.
        super(extParams);
    }

    /**
     * Gets bill data list.
     *
     * @return the bill data list
     */
    public List<ImportBillData> getBillDataList() {
        // Null until the caller sets it; returned as stored.
        return billDataList;
    }

    /**
     * Sets bill data list.
     *
     * @param billDataList the bill data list
     */
    public void setBillDataList(List<ImportBillData> billDataList) {
        this.billDataList = billDataList;
    }

    /**
     * Is import invoke boolean.
     *
     * @return the boolean
     */
    @Override
    public boolean isImportInvoke() {
        // Reads this class's own field, which overrides the parent's accessor, so only values
        // passed through the setter below are seen here.
        return isImportInvoke;
    }

    /**
     * Sets import invoke.
     *
     * @param importInvoke the import invoke
     */
    @Override
    public void setImportInvoke(boolean importInvoke) {
        isImportInvoke = importInvoke;
    }

    /**
     * Gets source condition.
     *
     * @return the source condition
     */
    public List<Map<String, Object>> getSourceCondition() {
        // Null until set; returned as stored, so a plugin edits the caller's list directly.
        return sourceCondition;
    }

    /**
     * Sets source condition.
     *
     * @param sourceCondition the source condition
     */
    public void setSourceCondition(List<Map<String, Object>> sourceCondition) {
        this.sourceCondition = sourceCondition;
    }
}
