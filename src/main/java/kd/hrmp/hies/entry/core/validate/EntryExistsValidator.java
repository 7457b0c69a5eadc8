/*
 * Checks that every basedata and multi-basedata value in the imported rows matches an existing
 * record, and writes the matched id and org markers back into the row JSON. validate makes a first
 * pass over all bills and groups the lookup values into one BaseDataWrapping per referenced entity
 * and field, through addBaseDataWrap. For each wrapping it caches the ids each use-org may use
 * (setControlledBDPermTable), then runs one batch query (queryBaseDataByWrap) that fills the
 * shared BaseDataContainer by lookup key. A second pass calls checkBaseDataExists, which reads
 * that container and either logs a row error or fills the JSON through setBaseDataF7Json, so both
 * passes must run in this order.
 */
package kd.hrmp.hies.entry.core.validate;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.QueryEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.IBasedataField;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.OrgProp;
import kd.bos.ext.hr.metadata.prop.IQueryProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRQueryEntityHelper;
import kd.hr.hies.common.enu.BaseInfoFormatEnum;
import kd.hr.hies.common.util.MethodUtil;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImportLog;
import kd.hr.impt.common.enu.ValidatorOrderEnum;
import kd.hr.impt.core.validate.dto.BaseDataContainer;
import kd.hr.impt.core.validate.dto.BaseDataWrapping;
import kd.hr.impt.core.validate.helper.DataValidateServiceHelper;
import kd.hrmp.hies.entry.common.plugin.impt.AfterQueryRefBdEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.BeforeQueryRefBdEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.HREntryImpPluginEngine;
import kd.hrmp.hies.entry.core.init.EntryImportContext;

import org.apache.commons.lang3.StringUtils;

/**
 * 基础资料类数据 存在性校验
 *
 */
public final class EntryExistsValidator extends InnerEntryValidateHandler {
    private static final Log LOGGER = LogFactory.getLog(EntryExistsValidator.class);

    /**
     * Bill whose rows the second pass of validate is checking; checkBaseDataExists reads its sheet
     * name and start and end indices to place error entries, so it only holds a meaningful value
     * inside that loop.
     */
    private ImportBillData curBillData;
    //主表组织的值
    private Long mainOrgValue;

    /**
     * Places this validator in the default order slot among the import validators.
     */
    @Override
    public ValidatorOrderEnum setValidatorRole() {
        return ValidatorOrderEnum.DEFAULT;
    }

    /**
     * Cache of selected attributes, keyed by main entity name and then by field name, filled
     * lazily by getF7SelectFields so MethodUtil.getAllRefBdSelectedAtrr runs once per entity for
     * the life of this validator instance.
     */
    private Map<String, Map<String, Set<String>>> allRefBdSelectedAtrr = new HashMap<>();

    @Override
    public void validate(List<ImportBillData> billDataList, ImportLog importLog) {
        // Null or empty input writes no log entries and runs no queries.
        if (billDataList == null || billDataList.size() == 0) {
            return;
        }
        // Keyed by referenced entity id, '&' and field name, so two fields that point at the same
        // entity get separate wrappings and separate queries.
        Map<String, BaseDataWrapping> baseDataWrappingMap = Maps.newHashMapWithExpectedSize(16);
        BaseDataContainer baseDataContainer = getDataValidateParams().getBaseDataContainer();
        EntryImportContext importContext = getDataValidateParams().getImportStarter().getImportContext();
        Map<String, Object> orgMap = this.getDataValidateParams().getOrgMap();
        //遍历导入基础类型数据，提取出wheremap和sourceCondition参数。
        MainEntityType entityType = MetadataServiceHelper.getDataEntityType(billDataList.get(0).getMainEntityId());
        // Metadata comes from the first bill only and is applied to every bill in the list;
        // allEntities maps each data key (header or entry) to its entity type.
        Map<String, EntityType> allEntities = entityType.getAllEntities();
        // mainOrgValue stays null when the main org field has no value; later it is the fallback
        // use-org for fields whose own org field is blank or zero.
        Object org = orgMap.get(entityType.getMainOrg());
        if (Objects.nonNull(org)) {
            mainOrgValue = Long.parseLong(org + "");
        }
        // First pass: each data key is resolved to its entity type and each value is cast to
        // JSONObject, so keys missing from allEntities or non-object values would throw here.
        billDataList.forEach(billData -> {
            billData.getData().forEach((key, dataJson) -> {
                EntityType entryType = allEntities.get(key);
                DataEntityPropertyCollection properties = entryType.getProperties();
                for (IDataEntityProperty property : properties) {
                    // Properties with a null JSON value are not collected, and so are never
                    // checked in the second pass either.
                    if (((JSONObject) dataJson).get(property.getName()) != null) {
                        // A single basedata value is one JSON object and adds one lookup value.
                        if (property instanceof BasedataProp ) {
                            addBaseDataWrap(baseDataWrappingMap, (JSONObject)dataJson,
                                    ((JSONObject) dataJson).getJSONObject(property.getName()), entityType, property);
                            continue;
                        }
                        // A multi-basedata value is a JSON array; each element is added as its own
                        // lookup value to the same wrapping.
                        if (property instanceof MulBasedataProp) {
                            ((JSONObject) dataJson).getJSONArray(property.getName()).forEach(dataTemp -> {
                                addBaseDataWrap(baseDataWrappingMap, (JSONObject)dataJson, ((JSONObject)dataTemp), entityType, property);
                            });
                            continue;
                        }
                    }
                }
            });
        });
        // The map's wrappings, org fields first; one query per wrapping follows.
        Collection<BaseDataWrapping> baseDataWrappingCollection = baseDataWrappingMap.values();
        //将组织排序到前面，为了后序的权限过滤
        baseDataWrappingCollection = baseDataWrappingCollection.stream().sorted(((o1, o2) -> {
            if (!(o1.getProp() instanceof OrgProp) && (o2.getProp() instanceof OrgProp)) {
                return 1;
            } else if ((o1.getProp() instanceof OrgProp) && !(o2.getProp() instanceof OrgProp)) {
                return -1;
            } else {
                return 0;
            }
        })).collect(Collectors.toList());
        //根据wheremap批量查询基础数据，并放到 baseDataContainer 提高性能。
        baseDataWrappingCollection.forEach(baseDataWrapping -> {
            // The permitted-id table for a wrapping is filled before its query; wrappings are
            // handled in the sorted order.
            setControlledBDPermTable(baseDataContainer, baseDataWrapping);
            queryBaseDataByWrap(billDataList, baseDataContainer, importContext, baseDataWrapping);
        });

        //根据billDataList 循环校验
        billDataList.forEach(billData -> {
            // curBillData is set before each bill is checked so that error entries point to that
            // bill's sheet and row range.
            this.curBillData = billData;
            billData.getData().forEach((key, value) -> {
                JSONObject data = (JSONObject) value;
                DataEntityPropertyCollection properties = allEntities.get(key).getProperties();
                for (IDataEntityProperty property : properties) {
                    Object propValue = data.get(property.getName());
                    // A single value is checked against the container filled by the queries above.
                    if (property instanceof BasedataProp && propValue != null) {
                        JSONObject baseDataJson = data.getJSONObject(property.getName());
                        checkBaseDataExists(importLog, baseDataContainer, (BasedataProp) property, baseDataJson);
                        continue;
                    }
                    // Each element of a multi-basedata array is checked on its own, so one bad
                    // element logs one error without stopping the others.
                    if (property instanceof MulBasedataProp && propValue != null) {
                        data.getJSONArray(property.getName()).forEach(dataTemp -> {
                            checkBaseDataExists(importLog, baseDataContainer, (MulBasedataProp) property, (JSONObject) dataTemp);
                        });
                    }
                }
            });
        });

    }

    /**
     * Runs one batch query for a wrapping: builds its filters, lets plugins change them through
     * beforeQueryRefBd, queries either a query entity or a main entity, lets plugins replace the
     * results through AfterQueryRefBd, and stores them in the container grouped by lookup key. A
     * null filter array means there is nothing to look up for this wrapping.
     */
    private void queryBaseDataByWrap(List<ImportBillData> billDataList, BaseDataContainer baseDataContainer, EntryImportContext importContext, BaseDataWrapping baseDataWrapping) {
        QFilter[] qFilters = baseDataWrapping.getQFiltrs(baseDataContainer);
        if (qFilters == null) {
            return;
        }
        // 查询之前触发插件事件
        BeforeQueryRefBdEventArgs args = new BeforeQueryRefBdEventArgs(
                (String) importContext.getExtOption().get("extParam"));
        args.setBaseDataName(baseDataWrapping.getBaseDataEntityNum());
        args.setEntityId(baseDataWrapping.getMainEntityType().getName());
        args.setFieldId(baseDataWrapping.getProp().getName());
        args.setFilters(qFilters);
        args.setSelectFields(baseDataWrapping.getSelectFields());
        // 默认参数，标记是导入触发查询
        args.setBillDataList(billDataList);
        args.setSourceCondition(baseDataWrapping.getSourceCondition());
        args.setImportInvoke(true);
        args.setDataModel(importContext.getFormView().getModel());
        HREntryImpPluginEngine.fireImptPluginEvent(this.getDataValidateParams().getImportStarter(),
                "beforeQueryRefBd", args);
        // Only the filters are read back from the plugin arguments; other values set on args do
        // not change this query.
        qFilters = args.getFilters();

        // Per-field map from main property roles such as "number" to the property names used in
        // the value JSON; it shapes the grouping key built by getPutWhereKey.
        Map<String, Map<String, Object>> bdFieldMainPropName = this.getDataValidateParams().getImportStarter().getImportContext().getBdFieldMainPropName();

        Map<String, Object> fieldMainPropName = bdFieldMainPropName.get(baseDataWrapping.getProp().getName());
        // Fields of query-prop type reference a query entity and go through HRQueryEntityHelper;
        // all others use HRBaseServiceHelper.
        boolean isQueryProp = baseDataWrapping.getProp() instanceof IQueryProp;
        //如果是IQueryProp则用HRQueryEntityHelper查询
        if (isQueryProp) {
            // When no query entity metadata is found, nothing is added to the container for this
            // wrapping.
            QueryEntityType queryEntityType = (QueryEntityType) EntityMetadataCache.getDataEntityType(baseDataWrapping.getBaseDataEntityNum());
            if (queryEntityType == null) {
                return;
            }
            DynamicObjectCollection queryDyoColl = HRQueryEntityHelper.getInstance().getQueryDyoColl(
                    queryEntityType, String.join(",", baseDataWrapping.getSelectFields()), qFilters, "");
            // An empty query result returns before the AfterQueryRefBd event, so plugins are not
            // called in that case on this branch.
            if (queryDyoColl == null || queryDyoColl.size() == 0) {
                return;
            }
            DynamicObjectType type = EntityMetadataCache.getSubDataEntityType(baseDataWrapping.getBaseDataEntityNum(),
                    baseDataWrapping.getSelectFields());
            // The query supplies ids; full objects are then loaded by those ids with a subtype
            // limited to the selected fields, passing isQueryProp, which is true on this branch.
            DynamicObject[] dynamicObjects = BusinessDataReader.load(queryDyoColl.stream().map(dy -> dy.getLong("id")).collect(Collectors.toList()).toArray(new Long[]{}), type, isQueryProp);
            final AfterQueryRefBdEventArgs afterArgs = new AfterQueryRefBdEventArgs(
                    (String) importContext.getExtOption().get("extParam"));
            afterArgs.setBaseDataName(baseDataWrapping.getBaseDataEntityNum());
            afterArgs.setDatas(dynamicObjects);
            HREntryImpPluginEngine.fireImptPluginEvent(this.getDataValidateParams().getImportStarter(),
                    "AfterQueryRefBd", afterArgs);
            // The array returned by the plugin replaces the loaded one and is what gets cached.
            dynamicObjects = afterArgs.getDatas();
            if (dynamicObjects.length > 0) {
                // Records are grouped by getPutWhereKey with the wrapping's control query key;
                // each group is stored under its key, and each record id maps to the whole group,
                // so a key shared by two records gives both ids the same two-element list.
                Arrays.stream(dynamicObjects).collect(Collectors.groupingBy(dy -> getPutWhereKey(dy,
                        baseDataWrapping.getHRControlQueryKey(""), fieldMainPropName))).forEach((key, value) -> {
                    baseDataContainer.addBaseDataDy(baseDataWrapping.getBaseDataEntityNum(),
                            key, value);
                    value.forEach(dy -> {
                        baseDataContainer.setBasedataIdTable(baseDataWrapping.getBaseDataEntityNum(),
                                dy.get("id"), value);
                    });
                });
            }
        } else {//MainEntityType 用 HRBaseServiceHelper 查询
            // The select set is passed through MethodUtil.filterNotExistField for the entity
            // before it is joined into the select string; this branch fires AfterQueryRefBd even
            // for an empty result.
            Set<String> collect = MethodUtil.filterNotExistField(baseDataWrapping.getSelectFields(), baseDataWrapping.getBaseDataEntityNum());
            DynamicObject[] dynamicObjects = new HRBaseServiceHelper(baseDataWrapping.getBaseDataEntityNum()).queryOriginalArray(
                    String.join(",", collect), qFilters);
            final AfterQueryRefBdEventArgs afterArgs = new AfterQueryRefBdEventArgs(
                    (String) importContext.getExtOption().get("extParam"));
            afterArgs.setBaseDataName(baseDataWrapping.getBaseDataEntityNum());
            afterArgs.setDatas(dynamicObjects);
            HREntryImpPluginEngine.fireImptPluginEvent(this.getDataValidateParams().getImportStarter(),
                    "AfterQueryRefBd", afterArgs);
            dynamicObjects = afterArgs.getDatas();
            // Same grouping as the query-prop branch, but with an empty string as the second key
            // argument.
            if (dynamicObjects.length > 0) {
                Arrays.stream(dynamicObjects).collect(Collectors.groupingBy(dy ->
                        getPutWhereKey(dy, "", fieldMainPropName)))
                        .forEach((key, value) -> {
                            baseDataContainer.addBaseDataDy(baseDataWrapping.getBaseDataEntityNum(),
                                    key, value);
                            value.forEach(dy -> {
                                baseDataContainer.setBasedataIdTable(baseDataWrapping.getBaseDataEntityNum(),
                                        dy.get("id"), value);
                            });
                        });
            }
        }
    }

    /**
     * For org-controlled basedata, caches for each use-org the ids that org may use, read through
     * the IBaseDataService filter of the BOS service; checkBaseDataExists uses this table to
     * narrow duplicate matches.
     */
    private void setControlledBDPermTable(BaseDataContainer baseDataContainer, BaseDataWrapping baseDataWrapping) {
        if (baseDataWrapping.isBaseDataCtrl()) {
            Set<Object> useOrgValueSet = baseDataWrapping.getUseOrgValue();
            LOGGER.info("EntryExistsValidator_getControlledBDPerm(),BaseDataEntityNum:{},useOrgValueSet:{}",
                    baseDataWrapping.getBaseDataEntityNum(), useOrgValueSet);
            if (useOrgValueSet == null || useOrgValueSet.size() == 0) {
                return;
            }
            useOrgValueSet.forEach(useOrgValue -> {
                // Use-org values are stored as strings by addBaseDataWrap and parsed back here; a
                // non-numeric value throws NumberFormatException.
                Long id = Long.valueOf(String.valueOf(useOrgValue));
                // Org id 0 and orgs already cached for this entity are skipped, so each entity and
                // org pair is queried at most once per container.
                if (id != 0 && baseDataContainer.getControlledBDPermTable(baseDataWrapping.getBaseDataEntityNum(), id) == null) {
                    //获取每个组织有权限的基础数据DY
                    QFilter baseDataQFilter = (QFilter) DispatchServiceHelper.invokeBOSService("bos",
                            "IBaseDataService", "getBaseDataFilter",
                            new Object[]{baseDataWrapping.getBaseDataEntityNum(), id});
                    LOGGER.info("EntryExistsValidator_getControlledBDPerm(),BaseDataEntityNum:{},baseDataQFilter:{}",
                            baseDataWrapping.getBaseDataEntityNum(), baseDataQFilter);
                    DynamicObject[] results = new HRBaseServiceHelper(baseDataWrapping.getBaseDataEntityNum()).queryOriginalArray("id", new QFilter[]{baseDataQFilter});
                    List<Long> collect = Arrays.stream(results).map(dy -> dy.getLong("id")).collect(Collectors.toList());
                    // An empty result is stored as the single value -2L, a placeholder that keeps
                    // the cached list non-empty.
                    if (collect.size() == 0) {
                        collect.add(-2L);
                    }
                    baseDataContainer.setControlledBDPermTable(baseDataWrapping.getBaseDataEntityNum(), id, collect);
                    LOGGER.info("EntryExistsValidator_getControlledBDPerm(),BaseDataEntityNum:{},useOrg:{},results:{}", baseDataWrapping.getBaseDataEntityNum(),
                            id, collect);
                }
            });
        }
    }

    /**
     * Resolves one value: no cached group logs error code 5, exactly one record fills the JSON,
     * and several records log error code 6 unless the entity is org-controlled and narrowing by
     * the use-org's permitted ids leaves exactly one.
     */
    private void checkBaseDataExists(ImportLog importLog, BaseDataContainer baseDataContainer,
                                     IBasedataField property, JSONObject baseDataJson) {
        Map<String, Map<String, Object>> bdFieldMainPropName = this.getDataValidateParams().getImportStarter().getImportContext().getBdFieldMainPropName();

        Map<String, Object> fieldMainPropName = bdFieldMainPropName.get(property.getName());

        Object putWhereKey = getPutWhereKey(baseDataJson, fieldMainPropName);
        // A value with no lookup key was never queried, so it is skipped without an error.
        if (putWhereKey == null) {
            return;
        }
        String baseDataEntityId = property.getBaseEntityId();
        List<DynamicObject> baseDataDys = baseDataContainer.getBaseDataDy(baseDataEntityId, putWhereKey);
        // The error row is the bill's start index; the full start-to-end range is passed as well.
        int rowIndex = curBillData.getStartIndex();
        // For example, field "dept" with number mapped to "number" gives "dept.number", which
        // getCellIndex turns into the cell reported in the log.
        String fieldKey = property.getName().concat(".").concat((String) fieldMainPropName.get("number"));
        // Null means no record with this key came back from the batch query.
        if (baseDataDys == null) {
            String cellIndex = getCellIndex(fieldKey);
            DataValidateServiceHelper.writeRowErrorLog(5, importLog, curBillData.getSheetName(), rowIndex
                    , curBillData.getEndIndex(), rowIndex, cellIndex, getCellName(cellIndex), putWhereKey);
        }
        else if (baseDataDys.size() > 1) {
            // Narrowing applies only to org-controlled basedata; other entities with duplicates go
            // straight to error code 6.
            if (BaseDataServiceHelper.checkBaseDataCtrl(baseDataEntityId)) {
                //根据$useOrgId获取id值集，根据id值集在baseDataDys中进行过滤，过滤后的结果不为1，提示。
                Map<String, Object> orgMap = this.getDataValidateParams().getOrgMap();
                String useOrgKey = property.getOrgProp();
                Object useOrgId = orgMap.get(useOrgKey);
                // The use-org falls back to mainOrgValue when the field's org value is missing or
                // zero; $useOrgId is written even when the value later ends in an error.
                if (useOrgId == null || Long.parseLong(String.valueOf(useOrgId)) == 0L) {
                    baseDataJson.put("$useOrgId", mainOrgValue);
                    useOrgId = mainOrgValue;
                } else {
                    baseDataJson.put("$useOrgId", Long.parseLong(String.valueOf(useOrgId)));
                }
                // If mainOrgValue is also null there is no permitted-id table and no narrowing.
                List<Long> controlledBDPermTable = useOrgId == null ? null :
                        baseDataContainer.getControlledBDPermTable(baseDataEntityId, Long.parseLong(String.valueOf(useOrgId)));
                if (controlledBDPermTable != null && controlledBDPermTable.size() > 0) {
                    // For example, three records share a number and the permitted list holds one
                    // of their ids: one match, so the value is accepted; two permitted ids give
                    // error code 6.
                    List<DynamicObject> collect = baseDataDys.stream().filter(dy -> controlledBDPermTable.contains(dy.getLong("id"))).collect(Collectors.toList());
                    if (collect.size() == 1) {
                        setBaseDataF7Json(property, baseDataJson, baseDataEntityId, collect, fieldKey);
                        return;
                    }
                }
            }
            // Also reached when narrowing leaves zero or several records.
            String cellIndex = getCellIndex(fieldKey);
            //出现多条相同编码的数据
            DataValidateServiceHelper.writeRowErrorLog(6, importLog, curBillData.getSheetName(), rowIndex
                    , curBillData.getEndIndex(), rowIndex, cellIndex, getCellName(cellIndex), putWhereKey);
        } else {
            // Exactly one record matched, so no org narrowing is needed.
            setBaseDataF7Json(property, baseDataJson, baseDataEntityId, baseDataDys, fieldKey);
        }

    }

    /**
     * Writes $basedataentity, the id of the first record in the list, $basedataFieldKey and
     * $useOrgId into the value JSON; here the org value is stored as found in orgMap, not parsed
     * to Long.
     */
    private void setBaseDataF7Json(IBasedataField property, JSONObject baseDataJson, String baseEntityId, List<DynamicObject> baseDataDys, String fieldKey) {
        baseDataJson.put("$basedataentity", baseEntityId);
        baseDataJson.put("id", baseDataDys.get(0).get("id"));
        baseDataJson.put("$basedataFieldKey", fieldKey);
        Map<String, Object> orgMap = this.getDataValidateParams().getOrgMap();
        String useOrgKey = property.getOrgProp();
        Object useOrgId = orgMap.get(useOrgKey);
        // Same fallback rule as in checkBaseDataExists: a missing or zero field org uses
        // mainOrgValue.
        if (useOrgId == null || Long.parseLong(String.valueOf(useOrgId)) == 0L) {
            baseDataJson.put("$useOrgId", mainOrgValue);
        } else {
            baseDataJson.put("$useOrgId", useOrgId);

        }
    }


    /**
     * Adds one lookup value to the wrapping for its entity and field, creating the wrapping on
     * first use. Each call also appends a source condition for plugins and records the use-org.
     */
    private void addBaseDataWrap(Map<String, BaseDataWrapping> baseDataWrappingMap,
                                 JSONObject rowJson, JSONObject sourceValueJson, MainEntityType entityType, IDataEntityProperty property) {
        // Working on a clone keeps the row JSON unchanged when the name entry is removed below.
        JSONObject valueJson = sourceValueJson.clone();
        Map<String, Map<String, Object>> bdFieldMainPropName = this.getDataValidateParams().getImportStarter().getImportContext().getBdFieldMainPropName();
        Map<String, Object> fieldMainPropName = bdFieldMainPropName.get(property.getName());
        //  如果选项参数 单据编号 则不构造 名称为值
        if (BaseInfoFormatEnum.NUMBER.getCode().equalsIgnoreCase(this.getDataValidateParams().getBaseDataFormatValue())) {
            valueJson.remove(fieldMainPropName.get(BaseInfoFormatEnum.NAME.getCode()));
        }
        // A value that held only a name is empty now and is not looked up.
        if (valueJson.isEmpty()) {
            return;
        }
        Map<String, Object> orgMap = this.getDataValidateParams().getOrgMap();
        String baseEntityId = ((IBasedataField) property).getBaseEntityId();
        // For example, entity id E and field f give the key "E&f".
        String bdkey = baseEntityId + '&' + property.getName();
        BaseDataWrapping baseDataWrapping = baseDataWrappingMap.get(bdkey);
        if (baseDataWrapping != null) {
            // An existing key is overwritten, so identical lookup values in many rows are queried
            // once.
            baseDataWrapping.getWhereMap().put(getPutWhereKey(valueJson, fieldMainPropName), valueJson);
            addSourceCondition(rowJson, valueJson, baseDataWrapping);
            String useOrgFieldKey = ((IBasedataField) property).getOrgProp();
            Long useOrg = null;
            if (StringUtils.isBlank(useOrgFieldKey) || orgMap.get(useOrgFieldKey) == null || Long.parseLong(String.valueOf(orgMap.get(useOrgFieldKey))) == 0L) {
                //找不到关联的组织字段或组织字段值等于0时用的是主表字段组织的值。
                Object org = orgMap.get(entityType.getMainOrg());
                if (Objects.nonNull(org)) {
                    useOrg = Long.parseLong(org + "");
                }
            } else {
                Object org = orgMap.get(useOrgFieldKey);
                if (Objects.nonNull(org)) {
                    useOrg = Long.parseLong(org + "");
                }
            }
            LOGGER.info("EntryExistsValidator_add_BaseDataWrapping,baseEntityId:{},Org:{}", baseEntityId, useOrgFieldKey);
            // The org is stored as a string; setControlledBDPermTable parses it back to Long.
            if (useOrg != null) {
                baseDataWrapping.setUseOrgValue(useOrg.toString());
            }
        } else {
            // A wrapping is created only for a value that yields a lookup key; a value without one
            // is dropped.
            Object putWhereKey = getPutWhereKey(valueJson, fieldMainPropName);
            if (putWhereKey == null) {
                return;
            }
            // The selected fields are fixed when the wrapping is created; later values for the
            // same pair reuse them.
            Set<String> defaultF7SelectFields = getF7SelectFields(entityType, property);
            baseDataWrapping = new BaseDataWrapping((IBasedataField) property, defaultF7SelectFields);
            baseDataWrapping.setMainEntityType(entityType);
            baseDataWrapping.setBaseDataEntityNum(baseEntityId);
            baseDataWrapping.putWhere(putWhereKey, valueJson);
            addSourceCondition(rowJson, valueJson, baseDataWrapping);
            //  判断基础资料是否受管控
            baseDataWrapping.setBaseDataCtrl(BaseDataServiceHelper.checkBaseDataCtrl(baseEntityId));
            baseDataWrapping.setAllowDisableData(this.getDataValidateParams().isAllowDisableData());
            String useOrgFieldKey = ((IBasedataField) property).getOrgProp();
            LOGGER.info("EntryExistsValidator_new_BaseDataWrapping,bdkey:{},Org:{}", bdkey, useOrgFieldKey);
            Long useOrg = null;
            if (StringUtils.isBlank(useOrgFieldKey) || orgMap.get(useOrgFieldKey) == null || Long.parseLong(String.valueOf(orgMap.get(useOrgFieldKey))) == 0L) {
                //找不到关联的组织字段或组织字段值等于0时用的是主表字段组织的值。
                Object org = orgMap.get(entityType.getMainOrg());
                if (Objects.nonNull(org)) {
                    useOrg = Long.parseLong(org + "");
                }
                LOGGER.info("EntryExistsValidator_new_BaseDataWrapping,bdkey:{},MainOrg:{}", bdkey, useOrgFieldKey);
            } else {
                Object org = orgMap.get(useOrgFieldKey);
                if (Objects.nonNull(org)) {
                    useOrg = Long.parseLong(org + "");
                }
            }

            if (useOrg != null) {
                baseDataWrapping.setUseOrgValue(useOrg.toString());
            }
            // Registered so later values for the same entity and field reach the branch above.
            baseDataWrappingMap.put(bdkey, baseDataWrapping);
        }
    }

    /**
     * Chooses the fields the batch query selects for a field.
     */
    private Set<String> getF7SelectFields(MainEntityType entityType, IDataEntityProperty property) {
        Set<String> defaultF7SelectFields;

        // Query-prop fields select only id, because their records are loaded by id afterwards.
        if (property instanceof IQueryProp) {
            defaultF7SelectFields = Sets.newHashSet("id");
        } else {
            // Other fields select id, name, number, status and enable plus any per-field
            // attributes configured for the main entity.
            defaultF7SelectFields = Sets.newHashSet("id,name,number,status,enable".split(","));
            // On a cache miss the attributes are added here and again below; the set ignores the
            // duplicates.
            Map<String, Set<String>> keysRefBdSelectedAtrr = allRefBdSelectedAtrr.get(entityType.getName());
            if (keysRefBdSelectedAtrr == null) {
                keysRefBdSelectedAtrr = MethodUtil.getAllRefBdSelectedAtrr(entityType.getName());
                Set<String> strings = keysRefBdSelectedAtrr.get(property.getName());
                if (Objects.nonNull(strings)) {
                    defaultF7SelectFields.addAll(strings);
                }
                allRefBdSelectedAtrr.put(entityType.getName(), keysRefBdSelectedAtrr);
            }
            // The cached attributes for this field are added when any exist.
            Set<String> sets = keysRefBdSelectedAtrr.get(property.getName());
            if (sets != null) {
                defaultF7SelectFields.addAll(keysRefBdSelectedAtrr.get(property.getName()));
            }
        }
        return defaultF7SelectFields;
    }

    /**
     * Appends {data: row JSON, val: value map} to the wrapping's source conditions, which reach
     * plugins through BeforeQueryRefBdEventArgs.
     */
    private void addSourceCondition(JSONObject rowJson, JSONObject valueJson, BaseDataWrapping baseDataWrapping) {
        Map<String, Object> map = Maps.newHashMapWithExpectedSize(3);
        map.put("data", rowJson);// 一行数据
        Map<String, Object> valueMap = Maps.newHashMapWithExpectedSize(3);
        for (Map.Entry<String, Object> entryTemp : valueJson.entrySet()) {
            String key = entryTemp.getKey();
            // The $bdSplit entry is left out of val, so {number: "001", $bdSplit: x} gives val
            // {number: "001"}.
            if (!"$bdSplit".equals(key)) {
                //当字段是人员信息，key按人员主属性映射转换
                if (baseDataWrapping.isHRPersonProp()) {
                    Map<String, Object> hrPersonMainProp = MethodUtil.getHRPersonMainProp(baseDataWrapping.getBaseDataEntityNum());
                    key = (String) hrPersonMainProp.get(key);
                }
                valueMap.put(key, entryTemp.getValue());
            }
        }
        // One condition is added per call, so a wrapping holds one entry per value that was added
        // to it.
        map.put("val", valueMap);
        baseDataWrapping.getSourceCondition().add(map);
    }

}
