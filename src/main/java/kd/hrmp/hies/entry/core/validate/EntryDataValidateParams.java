/*
 * Holds the settings and lookup data that one batch of entry-import validation shares across its
 * handlers. EntryDataValidateManager fills a new instance before each batch, and inner handlers
 * read it through setCustomParams. Most members are plain get/set pairs. The phone and email field
 * lists append to what they hold rather than replace it, and the field-permission map is filled
 * one entity number at a time, being created on first use.
 */
package kd.hrmp.hies.entry.core.validate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.hr.impt.core.validate.dto.BaseDataContainer;
import kd.hrmp.hies.entry.core.init.EntryImportStarter;

public class EntryDataValidateParams {

    /**
     * 各实体的必填字段
     */
    private Map<String, List<IDataEntityProperty>> entity2MustFillInFields;
    /**
     * 基础资料的容器
     */
    private BaseDataContainer baseDataContainer;
    /**
     * 行政组织的ID，对应的组织对象
     */
    private Map<String, Object> orgMap;
    /**
     * 电话
     */
    private List<String> needFormatTelFields;
    /**
     * 邮箱
     */
    private List<String> needFormatEmailFields;

    /**
     * 格式化国家编码所用
     */
    private Map<String, String> countryToAreaCode;

    /**
     * 日期范围字段
     */
    private Map<String, String> dateRangeFields;
    /**
     * 时间范围字段
     */
    private Map<String, String> timeRangeFields;

    /**
     * 无字段权限的实体和字段集合
     */
    private Map<String, Set<String>> nonFieldPermMap;

    /**
     * Set from the import context's getCellIndexOfEntities; handlers use it to find where a field
     * sits on the sheet.
     */
    private Map<String, String> cellIndexOfEntities;

    /**
     * Set from the import context's getCellNameIndexOfEntities, alongside the cell index map.
     */
    private Map<String, String> cellNameIndexOfEntities;

    /**
     * 引入引出标识，是否引入无效数据
     */
    private boolean allowDisableData = false;

    /**
     * Lets handlers reach the starter and, through it, the import context, for example the
     * base-data main-property names per field.
     */
    private EntryImportStarter importStarter;


    //批量校验传入指定参数（每个开发者针对自己的特殊情况，可以自己自定义写）
    private Object customParam;


    /**
     * EntryDataValidateManager sets this to "number" for each batch.
     */
    private String baseDataFormatValue;

    public Map<String, List<IDataEntityProperty>> getEntity2MustFillInFields() {
        return entity2MustFillInFields;
    }

    public void setEntity2MustFillInFields(Map<String, List<IDataEntityProperty>> entity2MustFillInFields) {
        this.entity2MustFillInFields = entity2MustFillInFields;
    }

    public Map<String, String> getCellIndexOfEntities() {
        return cellIndexOfEntities;
    }

    public void setCellIndexOfEntities(Map<String, String> cellIndexOfEntities) {
        this.cellIndexOfEntities = cellIndexOfEntities;
    }

    public Map<String, String> getCellNameIndexOfEntities() {
        return cellNameIndexOfEntities;
    }

    public void setCellNameIndexOfEntities(Map<String, String> cellNameIndexOfEntities) {
        this.cellNameIndexOfEntities = cellNameIndexOfEntities;
    }

    public Map<String, Object> getOrgMap() {
        return orgMap;
    }

    public void setOrgMap(Map<String, Object> orgMap) {
        this.orgMap = orgMap;
    }

    public BaseDataContainer getBaseDataContainer() {
        return baseDataContainer;
    }

    public void setBaseDataContainer(BaseDataContainer baseDataContainer) {
        this.baseDataContainer = baseDataContainer;
    }

    public List<String> getNeedFormatTelFields() {
        return needFormatTelFields;
    }

    /**
     * Appends to the current list and creates it on the first call; adding the same names twice
     * keeps both copies.
     */
    public void addNeedFormatTelFields(List<String> needFormatTelFields) {
        if (this.needFormatTelFields == null) {
            this.needFormatTelFields = new ArrayList<>();
        }
        this.needFormatTelFields.addAll(needFormatTelFields);
    }

    public List<String> getNeedFormatEmailFields() {
        return needFormatEmailFields;
    }

    /**
     * Works the same way as the phone list: it appends, and creates the list on the first call.
     */
    public void addNeedFormatEmailFields(List<String> needFormatEmailFields) {
        if (this.needFormatEmailFields == null) {
            this.needFormatEmailFields = new ArrayList<>();
        }
        this.needFormatEmailFields.addAll(needFormatEmailFields);
    }

    public Map<String, String> getCountryToAreaCode() {
        return countryToAreaCode;
    }

    public void setCountryToAreaCode(Map<String, String> countryToAreaCode) {
        this.countryToAreaCode = countryToAreaCode;
    }

    /**
     * Returns an empty set while no entity has been registered; once the map exists, an entity
     * number that was never set gives null.
     */
    public Set<String> getNonFieldPermMap(String entityNum) {
        if (nonFieldPermMap == null) {
            return new HashSet<>();
        }
        return nonFieldPermMap.get(entityNum);
    }

    /**
     * Stores the set for one entity and replaces any earlier set for that entity number; the map
     * is created on first use.
     */
    public void setNonFieldPermMap(String entityNum, Set<String> nonFieldPermMap) {
        if (this.nonFieldPermMap == null) {
            this.nonFieldPermMap = new HashMap<>();
        }
        this.nonFieldPermMap.put(entityNum, nonFieldPermMap);
    }

    public Map<String, String> getDateRangeFields() {
        return dateRangeFields;
    }

    public void setDateRangeFields(Map<String, String> dateRangeFields) {
        this.dateRangeFields = dateRangeFields;
    }

    public Map<String, String> getTimeRangeFields() {
        return timeRangeFields;
    }

    public void setTimeRangeFields(Map<String, String> timeRangeFields) {
        this.timeRangeFields = timeRangeFields;
    }

    public Object getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Object customParam) {
        this.customParam = customParam;
    }

    public boolean isAllowDisableData() {
        return allowDisableData;
    }

    public void setAllowDisableData(boolean allowDisableData) {
        this.allowDisableData = allowDisableData;
    }

    public EntryImportStarter getImportStarter() {
        return importStarter;
    }

    public void setImportStarter(EntryImportStarter importStarter) {
        this.importStarter = importStarter;
    }

    public String getBaseDataFormatValue() {
        return baseDataFormatValue;
    }

    public void setBaseDataFormatValue(String baseDataFormatValue) {
        this.baseDataFormatValue = baseDataFormatValue;
    }
}
