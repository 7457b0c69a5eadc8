/* Stand-in for the host platform's LargeTextProp: only what this project calls. */
package kd.bos.entity.property;

public class LargeTextProp {

}
