/* Stand-in for the host platform's EntityMetadataCache: the in-memory registry of entity metadata. */
package kd.bos.entity;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class EntityMetadataCache {

    private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();

    public static void register(MainEntityType type) {
        TYPES.put(type.getName(), type);
    }

    public static MainEntityType getDataEntityType(String name) {
        return TYPES.get(name);
    }

    public static DynamicObjectType getSubDataEntityType(String name, Collection<String> properties) {
        // Ignores properties; the platform's returns a type narrowed to them.
        return TYPES.get(name);
    }
}
