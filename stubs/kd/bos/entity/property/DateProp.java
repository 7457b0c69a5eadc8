/* Stand-in for the host platform's DateProp: only what this project calls. */
package kd.bos.entity.property;

public class DateProp extends FieldProp {

    public DateProp(String name, String displayName) {
        super(name, displayName);
    }
}
