/* Stand-in for the host platform's ImportServiceHelper: only what this project calls. */
package kd.hr.impt.business;

public class ImportServiceHelper {

}
