/* Stand-in for the host platform's BooleanProp: only what this project calls. */
package kd.bos.entity.property;

public class BooleanProp extends FieldProp {

    public BooleanProp(String name, String displayName) {
        super(name, displayName);
    }
}
