/* Stand-in for the host platform's HRStringUtils: only what this project calls. */
package kd.hr.hbp.common.util;

public class HRStringUtils {

}
