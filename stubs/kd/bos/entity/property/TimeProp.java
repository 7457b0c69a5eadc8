/* Stand-in for the host platform's TimeProp: only what this project calls. */
package kd.bos.entity.property;

public class TimeProp extends FieldProp {

    public TimeProp(String name, String displayName) {
        super(name, displayName);
    }
}
