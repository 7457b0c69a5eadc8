/*
 * Stand-in for the host platform's EntityType: an entity (the main one or an entry table) with its
 * fields. It also answers as the property of its entry table on the main entity.
 */
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.FieldProp;

public class EntityType extends DynamicObjectType implements IDataEntityProperty {

    private final Map<String, IDataEntityProperty> fields = new LinkedHashMap<>();

    private IDataEntityType parent;

    private String id;

    public EntityType(String name, String displayName) {
        super(name, displayName);
    }

    /** Adds a field: a property of the entity that its rows hold and its forms show. */
    public EntityType addField(FieldProp field) {
        addProperty(field);
        fields.put(field.getName(), field);
        return this;
    }

    /** Adds a property that is no field of its own, such as the tag of a large text. */
    public EntityType addProperty(FieldProp prop) {
        prop.setParent(this);
        getProperties().add(prop);
        return this;
    }

    public Map<String, IDataEntityProperty> getFields() {
        return fields;
    }

    @Override
    public IDataEntityType getParent() {
        return parent;
    }

    public void setParent(IDataEntityType parent) {
        this.parent = parent;
    }

    /** The id of the entity's item in the form metadata; its name unless set. */
    public String getId() {
        return id == null ? getName() : id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
