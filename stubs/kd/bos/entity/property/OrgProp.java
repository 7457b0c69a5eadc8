/* Stand-in for the host platform's OrgProp: a base data field referring to an org. */
package kd.bos.entity.property;

public class OrgProp extends BasedataProp {

    public OrgProp(String name, String displayName, String baseEntityId) {
        super(name, displayName, baseEntityId);
    }
}
