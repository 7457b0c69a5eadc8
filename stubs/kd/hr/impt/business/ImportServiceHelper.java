/*
 * Stand-in for the host platform's ImportServiceHelper. The permission service is not rebuilt: the
 * user may see every org's data and no data rule applies.
 */
package kd.hr.impt.business;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;

public class ImportServiceHelper {

    /** Whether the entity keeps history versions, marked by its iscurrentversion property. */
    public static boolean hasHis(String entityName) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityName);
        return type != null && type.getProperties().containsKey("iscurrentversion");
    }

    /** Country to telephone area code; the stand-in knows none. */
    public static Map<String, String> getCountries() {
        return new HashMap<>(4);
    }

    public static HasPermOrgResult getEntityHasPermOrg(String entityId, String appId) {
        return new HasPermOrgResult(true, null);
    }

    public static QFilter getMainOrgQfilter(HasPermOrgResult hasPermOrg) {
        return hasPermOrg.hasAllOrgPerm() ? null : new QFilter("id", "in", hasPermOrg.getHasPermOrgs());
    }

    public static QFilter getDataRuleForBdProp(String entityId, String appId, String permItemId, IDataEntityProperty prop) {
        return null;
    }
}
