/* Stand-in for the host platform's IntegerProp: only what this project calls. */
package kd.bos.entity.property;

public class IntegerProp extends FieldProp {

    public IntegerProp(String name, String displayName) {
        super(name, displayName);
    }
}
