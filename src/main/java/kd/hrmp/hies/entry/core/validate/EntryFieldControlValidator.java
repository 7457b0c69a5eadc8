/*
 * Flags imported entry cells for fields the user has no permission on. validate walks every bill,
 * and for each entity key in the bill's data fetches that entity's forbidden field keys from the
 * shared validation params; entities with a null or empty set are skipped. getErrCollect then logs
 * error type 4 once for each forbidden key present in the row JSON, using the inherited
 * getCellIndex and getCellName to point at the column.
 */
package kd.hrmp.hies.entry.core.validate;

import com.alibaba.fastjson.JSONObject;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImportLog;
import kd.hr.impt.common.enu.ValidatorOrderEnum;
import kd.hr.impt.core.validate.helper.DataValidateServiceHelper;

/**
 分录字段管控校验器

 */
public final class EntryFieldControlValidator extends InnerEntryValidateHandler {

    @Override
    public ValidatorOrderEnum setValidatorRole() {
        return ValidatorOrderEnum.DEFAULT;
    }

    @Override
    public void validate(List<ImportBillData> billDataList, ImportLog importLog) {
        if (Objects.nonNull(billDataList) && billDataList.size() != 0) {
            for (ImportBillData billData : billDataList) {
                // Each entry of the bill data pairs an entity key with that entity's row; the
                // value is cast to JSONObject, so any other value type throws ClassCastException.
                billData.getData().forEach((key, value) -> {
                    // 获取当前实体的无权限字段
                    Set<String> nonFieldPerm = getDataValidateParams().getNonFieldPermMap(key);
                    if (Objects.isNull(nonFieldPerm) || nonFieldPerm.size() == 0) {
                        return;
                    }
                    // 对当前导入数据中的无权限字段进行管控响应错误提示
                    getErrCollect(importLog, billData, (JSONObject) value, nonFieldPerm);
                });
            }
        }

    }

    /**
     * 对无权限的字段进行异常提醒
     *
     * @param importLog
     * @param billData
     * @param rowJSON
     * @param nonFieldPerm
     */
    private void getErrCollect(ImportLog importLog, ImportBillData billData, JSONObject rowJSON,
                               Collection<String> nonFieldPerm) {
        nonFieldPerm.forEach(field -> {
            // 导入数据包含无权限的字段,则记录提示异常信息
            if (rowJSON.containsKey(field)) {
                String cellIndex = getCellIndex(field);
                // Only key presence is tested, so a forbidden field sent with a null value is
                // still reported; every error uses the bill's start index as its row.
                DataValidateServiceHelper.writeRowErrorLog(4, importLog,
                                                           billData.getSheetName(), billData.getStartIndex(),
                                                           billData.getEndIndex(), billData.getStartIndex(),
                                                           new Object[]{cellIndex, getCellName(cellIndex)});
            }
        });

    }

}
