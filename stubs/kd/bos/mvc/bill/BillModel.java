/*
 * Stand-in for the host platform's BillModel: holds one form's data in memory, its entry tables as
 * lists of rows, and turns the values set into the types its fields store.
 */
package kd.bos.mvc.bill;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.TextProp;
import kd.bos.entity.property.TimeProp;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class BillModel implements IDataModel {

    private static final AtomicLong ROW_ID = new AtomicLong(1000L);

    private final MainEntityType type;

    private final Map<String, DynamicObjectCollection> entries = new HashMap<>();

    private boolean initializing;

    public BillModel(MainEntityType type) {
        this.type = type;
        type.getAllEntities().keySet().forEach(key -> entries.put(key, new DynamicObjectCollection()));
    }

    @Override
    public MainEntityType getDataEntityType() {
        return type;
    }

    @Override
    public IDataEntityProperty getProperty(String key) {
        for (EntityType entity : type.getAllEntities().values()) {
            if (entity != type && entity.getName().equals(key)) {
                return entity;
            }
            if (entity.getProperties().containsKey(key)) {
                return entity.getProperties().get(key);
            }
        }
        return null;
    }

    @Override
    public void beginInit() {
        initializing = true;
    }

    @Override
    public void endInit() {
        initializing = false;
    }

    public boolean isInitializing() {
        return initializing;
    }

    @Override
    public int createNewEntryRow(String entryKey) {
        DynamicObjectCollection rows = entries.get(entryKey);
        DynamicObject row = new DynamicObject(type.getAllEntities().get(entryKey));
        row.set("id", ROW_ID.incrementAndGet());
        row.set("seq", rows.size() + 1);
        rows.add(row);
        return rows.size() - 1;
    }

    @Override
    public int getEntryRowCount(String entryKey) {
        return entries.get(entryKey).size();
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return entries.get(entryKey);
    }

    public DynamicObject getEntryEntity(String entryKey, int row) {
        return entries.get(entryKey).get(row);
    }

    @Override
    public DynamicObject[] getEntryEntity(String entryKey, int start, int count) {
        DynamicObjectCollection rows = entries.get(entryKey);
        return rows.subList(start, Math.min(rows.size(), start + count)).toArray(new DynamicObject[0]);
    }

    @Override
    public void setValue(String key, Object value, int row) {
        for (EntityType entity : type.getAllEntities().values()) {
            IDataEntityProperty prop = entity.getProperties().get(key);
            if (prop != null && entity != type) {
                entries.get(entity.getName()).get(row).set(key, convert(prop, value));
                return;
            }
        }
        // Only fields of entry entities are accepted, and header fields throw, whereas the
        // platform's model also sets header fields through this call.
        throw new IllegalArgumentException("No entry field " + key + " in " + type.getName());
    }

    private Object convert(IDataEntityProperty prop, Object value) {
        if (value == null) {
            return null;
        }
        if (prop instanceof BasedataProp) {
            return BusinessDataServiceHelper.loadSingle(value, ((BasedataProp) prop).getBaseEntityId());
        }
        if (prop instanceof MulBasedataProp) {
            DynamicObjectType rowType = new DynamicObjectType(prop.getName(), prop.getName());
            rowType.getProperties().add(new TextProp("pkid", "pkid"));
            rowType.getProperties().add(new BasedataProp("fbasedataid", "fbasedataid", ((MulBasedataProp) prop).getBaseEntityId()));
            MulBasedataDynamicObjectCollection rows = new MulBasedataDynamicObjectCollection();
            Arrays.stream((Object[]) value).forEach(id -> {
                DynamicObject item = new DynamicObject(rowType);
                item.set("pkid", ROW_ID.incrementAndGet());
                item.set("fbasedataid", BusinessDataServiceHelper.loadSingle(id, ((MulBasedataProp) prop).getBaseEntityId()));
                rows.add(item);
            });
            return rows;
        }
        if ((prop instanceof TimeProp || prop instanceof IntegerProp) && value instanceof String) {
            return Integer.valueOf((String) value);
        }
        return value;
    }
}
