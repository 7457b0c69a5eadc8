/* Stand-in for the host platform's FieldProp: only what this project calls. */
package kd.bos.entity.property;

public class FieldProp {

}
