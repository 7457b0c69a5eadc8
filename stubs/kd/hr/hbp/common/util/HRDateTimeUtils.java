/* Stand-in for the host platform's HRDateTimeUtils: only what this project calls. */
package kd.hr.hbp.common.util;

public class HRDateTimeUtils {

}
