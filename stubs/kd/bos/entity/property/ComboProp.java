/* Stand-in for the host platform's ComboProp: only what this project calls. */
package kd.bos.entity.property;

public class ComboProp {

}
