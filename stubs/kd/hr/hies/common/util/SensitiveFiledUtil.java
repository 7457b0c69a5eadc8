/* Stand-in for the host platform's SensitiveFiledUtil: only what this project calls. */
package kd.hr.hies.common.util;

public class SensitiveFiledUtil {

}
