/* Stand-in for the host platform's ImportFileUtil: only what this project calls. */
package kd.hr.hies.common.util;

public class ImportFileUtil {

}
