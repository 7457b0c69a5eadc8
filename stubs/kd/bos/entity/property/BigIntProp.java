/* Stand-in for the host platform's BigIntProp: only what this project calls. */
package kd.bos.entity.property;

public class BigIntProp extends FieldProp {

    public BigIntProp(String name, String displayName) {
        super(name, displayName);
    }
}
