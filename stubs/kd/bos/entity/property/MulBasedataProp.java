/* Stand-in for the host platform's MulBasedataProp: a field referring to several base data records. */
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.entity.EntityMetadataCache;

public class MulBasedataProp extends FieldProp implements IBasedataField {

    private final String baseEntityId;

    public MulBasedataProp(String name, String displayName, String baseEntityId) {
        super(name, displayName);
        this.baseEntityId = baseEntityId;
    }

    @Override
    public String getBaseEntityId() {
        return baseEntityId;
    }

    @Override
    public IDataEntityType getComplexType() {
        return EntityMetadataCache.getDataEntityType(baseEntityId);
    }

    @Override
    public String getOrgProp() {
        // Always null here; the platform's field returns its configured org field key.
        return null;
    }
}
