/*
 * Stand-in for the host platform's BusinessDataServiceHelper: an in-memory store of saved records by
 * entity, read back by id or by QFilter. It starts with the host's preset import/export system
 * parameter record (hies_diaesysparam).
 */
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    private static final Map<String, List<DynamicObject>> STORE = new ConcurrentHashMap<>();

    private static final AtomicLong ID = new AtomicLong(100000L);

    static {
        DynamicObject sysparam = new DynamicObject(new DynamicObjectType("hies_diaesysparam", "导入导出系统参数"));
        sysparam.set("maxshownum", 500);
        sysparam.set("importdisable", false);
        sysparam.set("setnullparam", "#");
        save(sysparam);
    }

    public static void save(DynamicObject... records) {
        for (DynamicObject record : records) {
            if (record.getPkValue() == null) {
                record.set("id", ID.incrementAndGet());
            }
            STORE.computeIfAbsent(record.getDataEntityType().getName(), key -> new CopyOnWriteArrayList<>()).add(record);
        }
    }

    /** The records of the entity that meet every filter; null or empty filters take them all. */
    public static List<DynamicObject> query(String entityName, QFilter[] filters) {
        return STORE.getOrDefault(entityName, List.of()).stream()
            .filter(row -> filters == null || Arrays.stream(filters).filter(Objects::nonNull).allMatch(filter -> filter.test(row)))
            .collect(Collectors.toList());
    }

    public static DynamicObject loadSingle(String entityName, QFilter[] filters) {
        return query(entityName, filters).stream().findFirst().orElse(null);
    }

    public static DynamicObject loadSingle(Object pk, String entityName) {
        return query(entityName, new QFilter[]{new QFilter("id", "=", pk)}).stream().findFirst().orElse(null);
    }
}
