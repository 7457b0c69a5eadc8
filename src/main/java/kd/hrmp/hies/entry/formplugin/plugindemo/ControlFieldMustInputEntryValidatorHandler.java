/*
 * Validator that runs before the default validators and logs one row error for each entity whose
 * controlFlag is "Y" and whose textfield is blank. It uses the bill's sheet name and its start and
 * end row indexes. It differs from the cusfield handler only in the field it reads and names in
 * the message.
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
 * <h1>自定义单实体数据校验器</h1>
 *
 */
public class ControlFieldMustInputEntryValidatorHandler extends AbstractEntryValidateHandler {

    /**
     * 设置自定义校验器在默认校验器之前或者之后执行
     * 注意:单实体中,有BEFORE和AFTER的区别,双实体/多实体中，只能是AFTER
     * @return
     */
    @Override
    public ValidatorOrderEnum setValidatorRole() {
        return ValidatorOrderEnum.BEFORE;
    }

    /**
     * 自定义校验任务逻辑
     */
    @Override
    public void validate(List<ImportBillData> billDataList, ImportLog importLog) {
        // A null or empty bill list returns before any work.
        if (CollectionUtils.isEmpty(billDataList)) {
            return;
        }

        // 将校验对象的list 转为String类型
        String jSONString = JSONObject.toJSONString(billDataList);
        // 将String类型转换为 json 对象
        List<ImportBillData> importBillData = JSONObject.parseArray(jSONString, ImportBillData.class);
        // importLog作用是导出错误文件
        for (ImportBillData billData : billDataList) {
            // Keys are entity names used in the message. Values are cast to JSONObject, so another
            // value type throws ClassCastException.
            billData.getData().forEach((key, value) -> {
                // 获取value中controlFlag的值，如果为Y则为必填字段
                String controlFlag = ((JSONObject) value).getString("controlFlag");
                String entityField = ((JSONObject) value).getString("textfield");
                // 判断该字段是否必填
                if ("Y".equals(controlFlag)) {
                    // Only the exact flag "Y" makes textfield required, and blank covers null,
                    // empty and whitespace. For example, {controlFlag:"Y", textfield:null} logs
                    // with the key and "textfield", while {controlFlag:"N", textfield:null}
                    // passes.
                    if (StringUtils.isBlank(entityField)) {
                        importLog.writeRowLog(billData.getSheetName(), billData.getStartIndex(), billData.getEndIndex(),
                                String.format(ResManager.loadKDString("实体【%1$s】的字段\"%2$s\"为必录字段，不能为空。", "MustFillInValidator_0",
                                        "hrmp-hies-import", new Object[0]), key, "textfield"));
                    }
                }
            });
        }

    }
}
