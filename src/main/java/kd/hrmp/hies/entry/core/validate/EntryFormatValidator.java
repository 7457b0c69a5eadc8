/*
 * Checks the format of imported entry values against entity metadata. validate loads the main
 * entity type once from the first bill, then for each bill and each entity key in its data hands
 * that entity's properties and row JSON to iterateProp. For each property with a non-null value,
 * telephone fields go through the phone check (error 1) and email fields through the email check
 * (2), and both stop there. Every other property gets the generic format check (3), the text
 * length check (21) and the combo option check (22), so one cell can yield several errors. One
 * errorCollect list is shared across properties and cleared after each logged error.
 */
package kd.hrmp.hies.entry.core.validate;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.TextProp;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImportLog;
import kd.hr.impt.common.enu.ValidatorOrderEnum;
import kd.hr.impt.core.validate.helper.DataValidateServiceHelper;
import kd.hr.impt.core.validate.util.ValidatorUtils;

import org.apache.commons.lang3.ObjectUtils;

/**
 分录格式校验器

 */
public final class EntryFormatValidator extends InnerEntryValidateHandler {

    @Override
    public ValidatorOrderEnum setValidatorRole() {
        return ValidatorOrderEnum.DEFAULT;
    }

    @Override
    public void validate(List<ImportBillData> billDataList, ImportLog importLog) {
        // 数据合法性验证
        if (Objects.nonNull(billDataList) && billDataList.size() != 0) {
            // Every bill is checked against the metadata of the first bill's main entity, so the
            // list is expected to hold bills of a single main entity.
            MainEntityType entityType = MetadataServiceHelper.getDataEntityType(billDataList.get(0).getMainEntityId());
            // 获取属性实体
            Map<String, EntityType> allEntities = entityType.getAllEntities();
            // 按实体取当前实体的属性
            for (ImportBillData billData : billDataList) {
                billData.getData().forEach((key, value) -> {
                    // Each data key must name an entity of that main entity type, as the lookup
                    // result is dereferenced without a null check.
                    DataEntityPropertyCollection properties = allEntities.get(key).getProperties();
                    iterateProp(importLog, billData, properties, (JSONObject) value);
                });
            }
        }
    }

    private void iterateProp(ImportLog importLog, ImportBillData billData, DataEntityPropertyCollection properties,
                             JSONObject data) {
        // 格式校验错误信息
        ArrayList<String> errorCollect = Lists.newArrayListWithCapacity(16);
        // 遍历所有属性,同样这里可以直接拿到对应的属性值
        for (IDataEntityProperty property : properties) {
            // 属性值为空时跳过校验
            Object keyValue = data.get(property.getName());
            // Null values skip every check below, including length and options, so this validator
            // never reports an empty cell.
            if (Objects.isNull(keyValue)) {
                continue;
            }
            // 电话字段的特殊格式校验
            if (getDataValidateParams().getNeedFormatTelFields().contains(property.getName())) {
                // The value is cast to String, and the phone check appends any messages to
                // errorCollect using the params' country-to-area-code map.
                ValidatorUtils.checkTelFormat((String) keyValue, errorCollect,
                        getDataValidateParams().getCountryToAreaCode());

                if (errorCollect.size() > 0) {
                    String cellIndex = getCellIndex(property.getName());
                    // Only the first collected message is passed on; clearing afterwards keeps it
                    // from being reported again under the next property.
                    DataValidateServiceHelper.writeRowErrorLog(1, importLog,
                                                               billData.getSheetName(), billData.getStartIndex(),
                                                               billData.getEndIndex(), billData.getStartIndex(),
                                                               new Object[]{cellIndex, errorCollect.get(0)});
                    errorCollect.clear();
                }
                // Telephone fields end here, skipping the generic, length and option checks.
                continue;
            }
            // 邮箱字段的特殊格式校验
            if (getDataValidateParams().getNeedFormatEmailFields().contains(property.getName())) {
                ValidatorUtils.checkEmailFormat((String) keyValue, errorCollect);
                if (errorCollect.size() > 0) {
                    String cellIndex = getCellIndex(property.getName());
                    DataValidateServiceHelper.writeRowErrorLog(2, importLog,
                                                               billData.getSheetName(), billData.getStartIndex(),
                                                               billData.getEndIndex(), billData.getStartIndex(),
                                                               new Object[]{cellIndex, getCellName(cellIndex), keyValue});
                    errorCollect.clear();
                }
                continue;
            }
            // 格式校验
            ValidatorUtils.formatValidate(data, errorCollect, property);
            // 判断是否有错误信息
            if (errorCollect.size() > 0) {
                // 这里写入错误提示信息
                String cellIndex = getCellIndex(property.getName());
                // A generic format error does not stop the length and option checks that follow
                // for the same cell.
                DataValidateServiceHelper.writeRowErrorLog(3, importLog,
                                                           billData.getSheetName(), billData.getStartIndex(),
                                                           billData.getEndIndex(), billData.getStartIndex(),
                                                           new Object[]{cellIndex, getCellName(cellIndex), keyValue});
                errorCollect.clear();
            }

            // 字段文本长度长度校验
            checkTextFieldLength(importLog, billData, data, property, keyValue);

            // 字段下拉值范围校验
            checkMulComboField(importLog, billData, data, property, keyValue);

        }
    }

    /**
     * 下拉框值合法性校验
     *
     * @param importLog
     * @param billData
     * @param data
     * @param property
     * @param keyValue
     */
    private void checkMulComboField(ImportLog importLog, ImportBillData billData, JSONObject data,
                                    IDataEntityProperty property, Object keyValue) {
        // The option table is rebuilt on every call and holds only the current property, so
        // nothing is cached across rows or properties.
        Map<String, Map<String, Object>> comboItems = new HashMap<>(16);
        if (property instanceof ComboProp) {
            // 获取下拉框值域,以显示名称为key
            Map<String, Object> items = new HashMap<>(16);
            comboItems.put(property.getName(), items);
            ComboProp comboProp = (ComboProp) property;
            for (ValueMapItem item : comboProp.getComboItems()) {
                // Options are keyed by display name in the current locale, so the imported text
                // must match that label rather than the stored value; when two options share a
                // label, the later one wins.
                items.put(item.getName().getLocaleValue(), item.getValue());
            }
            boolean isValidCombo = true;
            if (!comboItems.isEmpty() && comboItems.containsKey(property.getName())) {
                Map<String, Object> fieldVal = comboItems.get(property.getName());
                String comboVal = keyValue.toString();
                // 可能下拉框值，存在多个中文逗号，分开的情况
                if (comboVal.contains("，")) {
                    // The full-width comma is tested first, so a value mixing both separators is
                    // split only on the full-width one; for example "A，B" is looked up as "A" and
                    // "B", and every part must be a known label.
                    isValidCombo = checkComboValue(fieldVal, comboVal, "，");
                } else if (comboVal.contains(",")) {
                    isValidCombo = checkComboValue(fieldVal, comboVal, ",");
                } else {
                    // A single value is looked up as is; ObjectUtils.isEmpty counts both a missing
                    // label and an option whose value is empty as invalid.
                    Object returnVal = fieldVal.get(keyValue);
                    if (ObjectUtils.isEmpty(returnVal)) {
                        isValidCombo = false;
                    }
                }
            }
            if (!isValidCombo) {
                // 下拉框数据不合规
                String cellIndex = getCellIndex(property.getName());
                // The offending value is shortened by optimizeTipsValue before it enters the
                // message.
                DataValidateServiceHelper.writeRowErrorLog(22, importLog,
                                                           billData.getSheetName(), billData.getStartIndex(),
                                                           billData.getEndIndex(), billData.getStartIndex(),
                                                           new Object[]{cellIndex, getCellName(cellIndex),
                                                                   optimizeTipsValue(keyValue.toString())});
            }

        }

    }

    /**
     * 校验下拉框多选合法值
     *
     * @param fieldVal 字段选项值
     * @param comboVal 导入的下拉信息
     * @param separator
     * @return
     */
    private boolean checkComboValue(Map<String, Object> fieldVal, String comboVal, String separator) {
        // String.split takes the separator as a regex, which matches either comma literally;
        // trailing empty parts are dropped, but an inner empty part, as in "A,,B", is looked up as
        // the empty label.
        String[] split = comboVal.split(separator);
        for (String str : split) {
            // Option values are cast to String, and the first part without a match ends the check
            // with false.
            String val = (String) fieldVal.get(str);
            if (Objects.isNull(val)) {
                return false;
            }
        }
        return true;
    }

    private void checkTextFieldLength(ImportLog importLog, ImportBillData billData, JSONObject data,
                                      IDataEntityProperty property, Object keyValue) {
        if (Objects.isNull(keyValue)) {
            return;
        }
        // 标签字段未设置长度限制时,不校验字符串长度
        if (property instanceof TextProp && property.getName().endsWith("tag") && ((TextProp) property).getMaxLenth() == 0
            && ((TextProp) property).getMinLenth() == 0) {
            // Without this exit, a tag field with limits [0,0] would reject any non-empty text,
            // since a length of 3 already exceeds the max of 0.
            return;
        }
        // 验证多语言字段
        if (property instanceof MuliLangTextProp) {
            // A multi-language value is a JSON object keyed by language, and each non-null text in
            // it is checked against the same bounds; the cell key becomes field.language so the
            // error points at that column.
            int maxLength = ((TextProp) property).getMaxLenth();
            int minLength = ((TextProp) property).getMinLenth();
            // 判断是不是多语文字段
            data.getJSONObject(property.getName()).forEach((fieldKey, fieldValue) -> {
                if (Objects.isNull(fieldValue)) {
                    return;
                }
                // 多语言字段值超出指定长度
                if (fieldValue.toString().length() > maxLength || fieldValue.toString().length() < minLength) {
                    String cellIndex = getCellIndex(property.getName().concat(".").concat(fieldKey));
                    // The allowed range is rendered as [min,max]; for example min 2 and max 30
                    // give "[2,30]".
                    DataValidateServiceHelper.writeRowErrorLog(21, importLog,
                                                               billData.getSheetName(), billData.getStartIndex(),
                                                               billData.getEndIndex(), billData.getStartIndex(),
                                                               new Object[]{cellIndex, getCellName(cellIndex),
                                                               optimizeTipsValue(fieldValue.toString()),
                                                               "[".concat(String.valueOf(minLength)).concat(",").concat(String.valueOf(maxLength))
                                                                       .concat("]")});
                }
            });
        } else if (property instanceof TextProp) {
            int maxLength = ((TextProp) property).getMaxLenth();
            int minLength = ((TextProp) property).getMinLenth();
            // 判断字段是否有异常
            if (keyValue.toString().length() > maxLength || keyValue.toString().length() < minLength) {
                String cellIndex = getCellIndex(property.getName());
                DataValidateServiceHelper.writeRowErrorLog(21, importLog,
                                                           billData.getSheetName(), billData.getStartIndex(),
                                                           billData.getEndIndex(), billData.getStartIndex(),
                                                           new Object[]{cellIndex, getCellName(cellIndex),
                                                           optimizeTipsValue(keyValue.toString()),
                                                           "[".concat(String.valueOf(minLength)).concat(",").concat(String.valueOf(maxLength))
                                                                   .concat("]")});
            }
        }
    }

    /**
     * Values over 30 chars keep their first 30 plus "...", so a 45-char value becomes 33 chars;
     * values of 30 or fewer are returned unchanged.
     */
    private String optimizeTipsValue(String fieldValue) {
        // 若提示值过长,则进行截取
        if (fieldValue.length() > 30) {
            fieldValue = fieldValue.substring(0, 30).concat("...");
        }
        return fieldValue;
    }

}
