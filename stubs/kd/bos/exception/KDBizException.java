/* Stand-in for the host platform's KDBizException: only what this project calls. */
package kd.bos.exception;

public class KDBizException {

}
