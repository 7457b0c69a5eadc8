/*
 * Reports missing required values and badly paired date or time ranges in imported entry rows.
 * validate looks up each entity's required properties in the shared params map and passes them
 * with the entity's row to getErrCollect. getErrCollect logs error 0 for a required key that is
 * absent or null, or for a multi-language field with blank text in the current language. It then
 * runs checkRangeFields for date pairs with base 12 and time pairs with base 15. checkRangeFields
 * reports a half-filled pair and hands a complete pair to compareDateOrTime, which reports a start
 * later than its end.
 */
package kd.hrmp.hies.entry.core.validate;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalTime;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.lang.Lang;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImportLog;
import kd.hr.impt.common.enu.ValidatorOrderEnum;
import kd.hr.impt.core.validate.helper.DataValidateServiceHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * 校验内容：必录字段非空确认
 *
 */
public final class EntryMustFillInValidator extends InnerEntryValidateHandler {

    private static final Log LOGGER = LogFactory.getLog(EntryMustFillInValidator.class);

    @Override
    public ValidatorOrderEnum setValidatorRole() {
        return ValidatorOrderEnum.DEFAULT;
    }

    @Override
    public void validate(List<ImportBillData> billDataList, ImportLog importLog) {
        // 验证必录字段
        if (Objects.nonNull(billDataList) && billDataList.size() != 0) {
            Map<String, List<IDataEntityProperty>> entityToFields = getDataValidateParams().getEntity2MustFillInFields();
            // 遍历导入数据
            for (ImportBillData billData : billDataList) {
                JSONObject data = billData.getData();
                // Each data key selects its own list of required properties; an entity with no
                // list gets null and is skipped entirely, including its range checks.
                data.forEach((key, value) -> getErrCollect(importLog, billData, (JSONObject) value, entityToFields.get(key)));
            }
        }
    }

    /**
     * 非空校验
     *
     * @param importLog
     * @param billData
     * @param rowJSON
     * @param mustFillFields
     */
    private void getErrCollect(ImportLog importLog, ImportBillData billData, JSONObject rowJSON,
                               Collection<IDataEntityProperty> mustFillFields) {
        if (Objects.isNull(mustFillFields)) {
            return;
        }
        // 移除null元素
        mustFillFields.remove(null);
        // 判断必录项字段是否不为空
        mustFillFields.forEach(fieldProp -> {
            String fieldKey = fieldProp.getName();
            // A key present with a JSON null counts as unfilled, while an empty string passes this
            // test and is caught below only for multi-language fields.
            if (!rowJSON.containsKey(fieldKey) || Objects.isNull(rowJSON.get(fieldKey))) {
                // 当前字段未填写
                String cellIndex = getCellIndex(fieldKey);
                DataValidateServiceHelper.writeRowErrorLog(0, importLog,
                                                           billData.getSheetName(), billData.getStartIndex(),
                                                           billData.getEndIndex(), billData.getStartIndex(),
                                                           new Object[]{cellIndex, getCellName(cellIndex)});
            } else if (fieldProp instanceof MuliLangTextProp && StringUtils.isBlank(
                    rowJSON.getJSONObject(fieldProp.getName()).getString(Lang.get().toString()))) {
                // 如果是多语言属性,并且当前页面的语言字段为空
                fieldKey = fieldKey.concat(".").concat(Lang.get().toString());
                // The cell key gets the current language appended, for example name plus a dot
                // plus the language code, so the error points at that language's column.
                String cellIndex = getCellIndex(fieldKey);
                DataValidateServiceHelper.writeRowErrorLog(0, importLog,
                                                           billData.getSheetName(), billData.getStartIndex(),
                                                           billData.getEndIndex(), billData.getStartIndex(),
                                                           new Object[]{cellIndex, getCellName(cellIndex)});
            }
        });

        // Range checks run only after the required-field pass, and only for entities that have a
        // required list, since a null list returns early above.
        checkRangeFields(billData, importLog, 12,
                         getDataValidateParams().getDateRangeFields(), rowJSON);

        checkRangeFields(billData, importLog, 15,
                         getDataValidateParams().getTimeRangeFields(), rowJSON);
    }

    /**
     * 校验时间起始、开始时间、结束时间
     *
     * @param billData
     * @param importLog
     * @param errType
     * @param rangeFields
     * @param dataJson
     */
    private void checkRangeFields(ImportBillData billData, ImportLog importLog, int errType,
                                  Map<String, String> rangeFields, JSONObject dataJson) {
        // A null map means no pairs are configured; each map entry pairs a start field key with
        // its end field key.
        if (Objects.isNull(rangeFields)) {
            return;
        }
        // 校验开始日期与结束日期或者开始时间与结束时间是否成对填写
        rangeFields.forEach((key, value) -> {
            // 开始值存在而结束值不存在
            if (dataJson.containsKey(key) && !dataJson.containsKey(value)) {
                // 若开始时间的值有则表明结束时间有漏填的
                int rowIndex = billData.getStartIndex();
                // Start present and end absent logs the base type at the end cell; the opposite
                // logs base plus one at the start cell, so dates give 12 and 13, times 15 and 16.
                String cellIndex = getCellIndex(value);
                // 当前行数据下对应字段为空
                DataValidateServiceHelper.writeRowErrorLog(errType, importLog, billData.getSheetName(), rowIndex,
                                                           billData.getEndIndex(), rowIndex,
                                                           new Object[]{cellIndex, getCellName(cellIndex)});
            } else if (!dataJson.containsKey(key) && dataJson.containsKey(value)) {
                // 若开始时间的值为空表明开始时间有漏填的
                int rowIndex = billData.getStartIndex();
                String cellIndex = getCellIndex(key);
                DataValidateServiceHelper.writeRowErrorLog(errType + 1, importLog, billData.getSheetName(), rowIndex,
                                                           billData.getEndIndex(), rowIndex,
                                                           new Object[]{cellIndex, getCellName(cellIndex)});
            } else {
                // 校验开始时间与结束时间
                compareDateOrTime(billData, importLog, errType, dataJson, key, value);
            }
        });
    }

    /**
     * 校验日期或者时间的起始与结束输入值是否相反
     *
     * @param billData
     * @param importLog
     * @param errType
     * @param dataJson
     * @param key
     * @param value
     */
    private void compareDateOrTime(ImportBillData billData, ImportLog importLog, int errType, JSONObject dataJson,
                                   String key, String value) {
        // When both keys are absent, the else branch also reaches this method, and the presence
        // test below then does nothing.
        try {
            // 判断起始值是否大于结束值
            if (dataJson.containsKey(key) && dataJson.containsKey(value)) {
                // Only bases 12 and 15 are compared; a reversed pair logs base plus two, so 14 for
                // dates and 17 for times. after and isAfter are strict, so equal start and end
                // pass.
                if (errType == 12
                    && dataJson.getTimestamp(key).after(dataJson.getTimestamp(value))) {
                    DataValidateServiceHelper.writeRowErrorLog(errType + 2, importLog, billData.getSheetName(),
                                                               billData.getStartIndex(), billData.getEndIndex(),
                                                               billData.getStartIndex(),
                                                               new Object[]{getCellIndex(key), getCellIndex(value)});
                } else if (errType == 15
                           && LocalTime.parse(dataJson.getString(key)).isAfter(LocalTime.parse(dataJson.getString(value)))) {
                    // Times are parsed with LocalTime.parse, which expects ISO text such as 08:30;
                    // a start of 18:00 against an end of 09:00 is reported.
                    DataValidateServiceHelper.writeRowErrorLog(errType + 2, importLog, billData.getSheetName(),
                                                               billData.getStartIndex(), billData.getEndIndex(),
                                                               billData.getStartIndex(),
                                                               new Object[]{getCellIndex(key), getCellIndex(value)});
                }
            }
        } catch (Exception exception) {
            // Any parse or conversion failure is only written to the log at info level, so an
            // unreadable date or time yields no row error here.
            LOGGER.info("EntryMustFillInValidator.compareDateOrTime(),error:{}", exception.getMessage());
        }

    }

}
