/* Stand-in for the host platform's HIESUtil: only what this project calls. */
package kd.hr.hies.common.util;

public class HIESUtil {

}
