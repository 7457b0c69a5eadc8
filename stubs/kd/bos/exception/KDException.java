/* Stand-in for the host platform's KDException: only what this project calls. */
package kd.bos.exception;

public class KDException {

}
