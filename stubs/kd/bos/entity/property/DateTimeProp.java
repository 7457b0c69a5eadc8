/* Stand-in for the host platform's DateTimeProp: only what this project calls. */
package kd.bos.entity.property;

public class DateTimeProp extends FieldProp {

    public DateTimeProp(String name, String displayName) {
        super(name, displayName);
    }
}
