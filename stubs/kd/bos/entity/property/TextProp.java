/* Stand-in for the host platform's TextProp: only what this project calls. */
package kd.bos.entity.property;

public class TextProp {

}
