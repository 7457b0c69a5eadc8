/* Stand-in for the host platform's MulBasedataProp: only what this project calls. */
package kd.bos.entity.property;

public class MulBasedataProp {

}
