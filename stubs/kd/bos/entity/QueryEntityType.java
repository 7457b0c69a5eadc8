/* Stand-in for the host platform's QueryEntityType: only what this project calls. */
package kd.bos.entity;

public class QueryEntityType extends MainEntityType {

    public QueryEntityType(String name, String displayName) {
        super(name, displayName);
    }
}
