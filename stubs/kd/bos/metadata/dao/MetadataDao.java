/*
 * Stand-in for the host platform's MetadataDao: reads the runtime form and entity metadata of a
 * form registered in EntityMetadataCache. The form layout shows every entry with its fields in order.
 */
package kd.bos.metadata.dao;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.control.EntryAp;

public class MetadataDao {

    public static String getIdByNumber(String number, MetaCategory category) {
        return EntityMetadataCache.getDataEntityType(number) == null ? null : number;
    }

    public static Object readRuntimeMeta(String id, MetaCategory category) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(id);
        if (category == MetaCategory.Entity) {
            return new EntityMetadata(type);
        }
        FormMetadata form = new FormMetadata();
        for (EntityType entity : type.getAllEntities().values()) {
            if (entity != type) {
                EntryAp entryAp = new EntryAp(entity.getName(), entity.getDisplayName());
                entity.getFields().values().forEach(field -> entryAp.getItems().add(new ControlAp<>(field.getName(), field.getDisplayName())));
                form.getItems().add(entryAp);
            }
        }
        return form;
    }
}
