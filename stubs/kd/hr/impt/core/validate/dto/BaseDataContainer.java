/* Stand-in for the host platform's BaseDataContainer: the base data records found for one batch. */
package kd.hr.impt.core.validate.dto;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;

import kd.bos.dataentity.entity.DynamicObject;

public class BaseDataContainer {

    private final Map<String, Map<Object, List<DynamicObject>>> baseDataDys = new ConcurrentHashMap<>();

    private final Map<String, Map<Object, List<DynamicObject>>> basedataIds = new ConcurrentHashMap<>();

    private final Table<String, Long, List<Long>> controlledBDPermTable = HashBasedTable.create();

    /** The records of the base data that carry this number. */
    public void addBaseDataDy(String entityName, Object key, List<DynamicObject> records) {
        baseDataDys.computeIfAbsent(entityName, name -> new ConcurrentHashMap<>()).put(key, records);
    }

    public List<DynamicObject> getBaseDataDy(String entityName, Object key) {
        return baseDataDys.getOrDefault(entityName, Map.of()).get(key);
    }

    public boolean containsBaseDataKey(String entityName, Object key) {
        return getBaseDataDy(entityName, key) != null;
    }

    public void setBasedataIdTable(String entityName, Object id, List<DynamicObject> records) {
        basedataIds.computeIfAbsent(entityName, name -> new ConcurrentHashMap<>()).put(id, records);
    }

    public Table<String, Long, List<Long>> getAllControlledBDPermTable() {
        return controlledBDPermTable;
    }

    public List<Long> getControlledBDPermTable(String entityName, Long useOrgId) {
        return controlledBDPermTable.get(entityName, useOrgId);
    }

    public void setControlledBDPermTable(String entityName, Long useOrgId, List<Long> ids) {
        controlledBDPermTable.put(entityName, useOrgId, ids);
    }
}
