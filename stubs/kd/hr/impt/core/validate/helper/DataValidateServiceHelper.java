/* Stand-in for the host platform's DataValidateServiceHelper: only what this project calls. */
package kd.hr.impt.core.validate.helper;

public class DataValidateServiceHelper {

}
