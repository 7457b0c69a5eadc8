/* Stand-in for the host platform's ExcelStyleUtil: only what this project calls. */
package kd.hr.hies.common.util;

public class ExcelStyleUtil {

}
