/* Stand-in for the host platform's MethodUtil: only what this project calls. */
package kd.hr.hies.common.util;

public class MethodUtil {

}
