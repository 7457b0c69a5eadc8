/* Stand-in for the host platform's ExcelUtil: only what this project calls. */
package kd.hr.hies.common.util;

public class ExcelUtil {

}
