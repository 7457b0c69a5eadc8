/* Stand-in for the host platform's MainEntityType: a form's main entity and its entry tables. */
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class MainEntityType extends EntityType {

    private final Map<String, EntityType> allEntities = new LinkedHashMap<>();

    private String mainOrg;

    public MainEntityType(String name, String displayName) {
        super(name, displayName);
        allEntities.put(name, this);
    }

    public MainEntityType addEntry(EntityType entry) {
        entry.setParent(this);
        allEntities.put(entry.getName(), entry);
        return this;
    }

    public Map<String, EntityType> getAllEntities() {
        return allEntities;
    }

    public String getMainOrg() {
        return mainOrg;
    }

    public void setMainOrg(String mainOrg) {
        this.mainOrg = mainOrg;
    }
}
