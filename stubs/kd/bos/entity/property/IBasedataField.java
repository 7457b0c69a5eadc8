/* Stand-in for the host platform's IBasedataField: only what this project calls. */
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IDataEntityType;

public interface IBasedataField {

    String getName();

    String getBaseEntityId();

    IDataEntityType getComplexType();

    /** The key of the org field that decides which org's base data may be used; null when none. */
    String getOrgProp();
}
