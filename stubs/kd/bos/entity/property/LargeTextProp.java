/* Stand-in for the host platform's LargeTextProp: only what this project calls. */
package kd.bos.entity.property;

public class LargeTextProp extends FieldProp {

    public LargeTextProp(String name, String displayName) {
        super(name, displayName);
    }
}
