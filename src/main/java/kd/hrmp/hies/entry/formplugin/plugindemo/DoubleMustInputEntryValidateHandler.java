/*
 * Validator registered in the must-fill slot that runs after the default validators. For each
 * entity in each bill, it logs an error naming "start" when "end" is filled but "start" is blank.
 */
package kd.hrmp.hies.entry.formplugin.plugindemo;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.util.CollectionUtils;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImportLog;
import kd.hr.impt.common.enu.ValidatorOrderEnum;
import kd.hrmp.hies.entry.core.validate.AbstractEntryValidateHandler;

/**
 * <h1>测试区</h1>
 *
 */
public class DoubleMustInputEntryValidateHandler extends AbstractEntryValidateHandler {

    @Override
    public ValidatorOrderEnum setValidatorRole() {
        return ValidatorOrderEnum.AFTER;
    }

    @Override
    public void validate(List<ImportBillData> billDataList, ImportLog importLog) {
        // A null or empty bill list logs nothing.
        if (CollectionUtils.isEmpty(billDataList)) {
            return;
        }

        // importLog作用是导出错误文件
        for (ImportBillData billData : billDataList) {
            billData.getData().forEach((key, value) -> {
                // 获取value中end的值，如果不为空则start为必填字段
                String end = ((JSONObject) value).getString("end");
                if (StringUtils.isBlank(end)) {
                    // This return ends only the lambda call for the current entity, so the next
                    // entity is still checked. For example, {end:"x", start:""} logs an error,
                    // while {end:"", start:""} does not.
                    return;
                } else {
                    String start = ((JSONObject) value).getString("start");
                    if (StringUtils.isBlank(start)) {
                        importLog.writeRowLog(billData.getSheetName(), billData.getStartIndex(), billData.getEndIndex(),
                                String.format(ResManager.loadKDString("实体【%1$s】的字段\"%2$s\"为必录字段，不能为空。", "MustFillInValidator_0",
                                        "hrmp-hies-import", new Object[0]), key, "start"));
                    }
                }
            });
        }

    }
}
