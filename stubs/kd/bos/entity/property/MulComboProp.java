/* Stand-in for the host platform's MulComboProp: only what this project calls. */
package kd.bos.entity.property;

public class MulComboProp extends ComboProp {

    public MulComboProp(String name, String displayName) {
        super(name, displayName);
    }
}
