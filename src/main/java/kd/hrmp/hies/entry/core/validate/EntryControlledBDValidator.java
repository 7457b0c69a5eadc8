/*
 * Checks every base-data value in a batch of imported rows against the permission table for
 * controlled base data. It writes a row error for each value whose id is not permitted. validate
 * takes the set of controlled entity numbers from the shared BaseDataContainer. checkData then
 * picks out the single-valued and multi-valued references to those entities, and
 * checkControlledRefBD compares each id with the ids permitted for its entity and use
 * organization. As an inner handler, it needs its validation parameters set before validate runs.
 */
package kd.hrmp.hies.entry.core.validate;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImportLog;
import kd.hr.impt.common.enu.ValidatorOrderEnum;
import kd.hr.impt.core.validate.dto.BaseDataContainer;
import kd.hr.impt.core.validate.helper.DataValidateServiceHelper;

/**
 * 受控基础资料校验器
 */
public final class EntryControlledBDValidator extends InnerEntryValidateHandler {

    private static final Log LOGGER = LogFactory.getLog(EntryControlledBDValidator.class);


    @Override
    public ValidatorOrderEnum setValidatorRole() {
        return ValidatorOrderEnum.DEFAULT;
    }

    @Override
    public void validate(List<ImportBillData> billDataList, ImportLog importLog) {
        // Null or empty batches end here, before the container or its permission table is touched.
        if (billDataList == null || billDataList.size() == 0) {
            return;
        }

        BaseDataContainer baseDataContainer = getDataValidateParams().getBaseDataContainer();
        // The row keys of the permission table are the controlled base-data entity numbers, so
        // only values whose $basedataentity is in this set are checked.
        Set<String> controlledBDSet = baseDataContainer.getAllControlledBDPermTable().rowKeySet();
        for (ImportBillData billData : billDataList) {
            billData.getData().values().forEach(json -> checkData(importLog, billData, baseDataContainer, controlledBDSet, json));
        }
    }

    /**
     * 遍历实体数据中的基础资料值，校验其中的受控基础资料
     */
    private void checkData(ImportLog importLog, ImportBillData billData,
                           BaseDataContainer baseDataContainer, Set<String> controlledBDSet,
                           Object json) {
        ((JSONObject) json).values().forEach(
                bdJson -> {
                    // 单值基础资料
                    if ((bdJson instanceof JSONObject)
                            && controlledBDSet.contains(((JSONObject) bdJson).getString("$basedataentity")))
                    {
                        // 校验受控基础资料
                        checkControlledRefBD(importLog, billData, baseDataContainer, ((JSONObject) bdJson));
                    }
                    else if ((bdJson instanceof JSONArray) && !((JSONArray) bdJson).isEmpty()
                            && controlledBDSet.contains(
                            ((JSONArray) bdJson).getJSONObject(0).getString("$basedataentity")))
                    {
                        // 多值基础资料
                        JSONArray basedataJsonArray = (JSONArray) bdJson;
                        // For a multi-valued field, only the first element's $basedataentity
                        // decides whether the array is checked; after that, each element is
                        // checked on its own.
                        basedataJsonArray.forEach(
                                jsonObject -> checkControlledRefBD(importLog, billData, baseDataContainer, (JSONObject) jsonObject));
                    }
                }
        );

    }

    /**
     * 校验受控baseData是否受权
     */
    private void checkControlledRefBD(ImportLog importLog, ImportBillData billData,
                                       BaseDataContainer baseDataContainer, JSONObject basedata) {
        // Permitted ids are keyed by entity number and use organization; a null list means nothing
        // is recorded for that pair, and no error is written.
        List<Long> controlledBDPermIds = baseDataContainer.getControlledBDPermTable(
                basedata.getString("$basedataentity"), basedata.getLong("$useOrgId"));

        // Example: if the list for an entity and organization holds ids 10 and 11, a value with id
        // 12 gets a row error and a value with id 10 passes.
        if (controlledBDPermIds != null && !controlledBDPermIds.contains(basedata.getLong("id"))) {
            LOGGER.info("EntryControlledBDValidator.checkControlledRefBD(),baseDataNum:{},useOrg:{},id:{}", basedata.getString("$basedataentity"),
                    basedata.getLong("$useOrgId"), basedata.getLong("id"));

            // The column index, its name and the value's lookup key in the message all come from
            // $basedataFieldKey and that field's main-property map.
            String cellIndex = getCellIndex(basedata.getString("$basedataFieldKey"));
            Map<String, Map<String, Object>> bdFieldMainPropName = getDataValidateParams().getImportStarter().getImportContext().getBdFieldMainPropName();
            String fieldKey = basedata.getString("$basedataFieldKey");
            Map<String, Object> fieldMainPropName = bdFieldMainPropName.get(fieldKey);
            DataValidateServiceHelper.writeRowErrorLog(7, importLog, billData.getSheetName(),
                    billData.getStartIndex(), billData.getEndIndex(), billData.getStartIndex(),
                    new Object[] { cellIndex, getCellName(cellIndex), getPutWhereKey(basedata,fieldMainPropName) });
        }
    }

}
