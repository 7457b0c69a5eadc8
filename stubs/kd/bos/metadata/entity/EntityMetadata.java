/* Stand-in for the host platform's EntityMetadata: finds the entities of a form by their item id. */
package kd.bos.metadata.entity;

import kd.bos.entity.MainEntityType;

public class EntityMetadata {

    private final MainEntityType type;

    public EntityMetadata(MainEntityType type) {
        this.type = type;
    }

    public EntityItem<?> getItemById(String id) {
        return type.getAllEntities().values().stream().filter(entity -> entity.getId().equals(id))
            .map(entity -> new EntityItem<>(entity.getId(), entity.getName())).findFirst().orElse(null);
    }
}
