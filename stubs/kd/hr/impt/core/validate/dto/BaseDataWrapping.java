/*
 * Stand-in for the host platform's BaseDataWrapping: the values that one base data field takes in a
 * batch, and the filter that finds their records by number, or by name for a value given by name.
 */
package kd.hr.impt.core.validate.dto;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSONObject;

import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.IBasedataField;
import kd.bos.ext.hr.metadata.prop.IQueryProp;
import kd.bos.orm.query.QFilter;
import kd.hr.hies.common.util.MethodUtil;

public class BaseDataWrapping {

    private final IBasedataField prop;

    private final Set<String> selectFields;

    private final Map<Object, JSONObject> whereMap = new LinkedHashMap<>();

    private final List<Map<String, Object>> sourceCondition = new ArrayList<>();

    private final Set<Object> useOrgValue = new HashSet<>();

    private MainEntityType mainEntityType;

    private String baseDataEntityNum;

    private boolean baseDataCtrl;

    private boolean allowDisableData;

    public BaseDataWrapping(IBasedataField prop, Set<String> selectFields) {
        this.prop = prop;
        this.selectFields = selectFields;
    }

    /** Finds the records of the numbers and names not yet in the container; null when there are none. */
    public QFilter[] getQFiltrs(BaseDataContainer container) {
        List<Object> keys = whereMap.keySet().stream().filter(key -> !container.containsBaseDataKey(baseDataEntityNum, key))
            .collect(Collectors.toList());
        if (keys.isEmpty()) {
            return null;
        }
        Map<String, Object> mainProp = MethodUtil.getBdMainProp(baseDataEntityNum);
        // A key that is not its value's number is the value's name.
        Map<Boolean, List<Object>> byNumber = keys.stream().collect(Collectors.partitioningBy(
            key -> key.equals(whereMap.get(key).get(mainProp.get("number")))));
        QFilter filter = new QFilter((String) mainProp.get("number"), "in", byNumber.get(true))
            .or(new QFilter((String) mainProp.get("name"), "in", byNumber.get(false)));
        if (mainProp.containsKey("enable") && !allowDisableData) {
            filter.and(new QFilter((String) mainProp.get("enable"), "=", "1"));
        }
        if (mainProp.containsKey("status")) {
            filter.and(new QFilter((String) mainProp.get("status"), "!=", "A"));
        }
        return new QFilter[]{filter};
    }

    public void putWhere(Object key, JSONObject value) {
        whereMap.put(key, value);
    }

    public Map<Object, JSONObject> getWhereMap() {
        return whereMap;
    }

    public List<Map<String, Object>> getSourceCondition() {
        return sourceCondition;
    }

    public boolean isHRPersonProp() {
        return prop instanceof IQueryProp;
    }

    /** The prefix under which a queried HR person's number is read. */
    public String getHRControlQueryKey(String prefix) {
        return prefix;
    }

    public IBasedataField getProp() {
        return prop;
    }

    public Set<String> getSelectFields() {
        return selectFields;
    }

    public Set<Object> getUseOrgValue() {
        return useOrgValue;
    }

    public void setUseOrgValue(String value) {
        useOrgValue.add(value);
    }

    public MainEntityType getMainEntityType() {
        return mainEntityType;
    }

    public void setMainEntityType(MainEntityType mainEntityType) {
        this.mainEntityType = mainEntityType;
    }

    public String getBaseDataEntityNum() {
        return baseDataEntityNum;
    }

    public void setBaseDataEntityNum(String baseDataEntityNum) {
        this.baseDataEntityNum = baseDataEntityNum;
    }

    public boolean isBaseDataCtrl() {
        return baseDataCtrl;
    }

    public void setBaseDataCtrl(boolean baseDataCtrl) {
        this.baseDataCtrl = baseDataCtrl;
    }

    public void setAllowDisableData(boolean allowDisableData) {
        this.allowDisableData = allowDisableData;
    }
}
