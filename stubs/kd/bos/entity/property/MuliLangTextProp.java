/* Stand-in for the host platform's MuliLangTextProp: only what this project calls. */
package kd.bos.entity.property;

public class MuliLangTextProp extends TextProp {

    public MuliLangTextProp(String name, String displayName) {
        super(name, displayName);
    }
}
