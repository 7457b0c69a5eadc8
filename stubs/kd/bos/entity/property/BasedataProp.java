/* Stand-in for the host platform's BasedataProp: only what this project calls. */
package kd.bos.entity.property;

public class BasedataProp {

}
