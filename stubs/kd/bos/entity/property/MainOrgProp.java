/* Stand-in for the host platform's MainOrgProp: the org field that owns a form's data. */
package kd.bos.entity.property;

public class MainOrgProp extends OrgProp {

    public MainOrgProp(String name, String displayName, String baseEntityId) {
        super(name, displayName, baseEntityId);
    }
}
