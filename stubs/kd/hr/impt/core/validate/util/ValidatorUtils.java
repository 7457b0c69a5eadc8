/* Stand-in for the host platform's ValidatorUtils: only what this project calls. */
package kd.hr.impt.core.validate.util;

public class ValidatorUtils {

}
