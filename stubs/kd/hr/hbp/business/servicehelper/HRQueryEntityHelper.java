/* Stand-in for the host platform's HRQueryEntityHelper: only what this project calls. */
package kd.hr.hbp.business.servicehelper;

public class HRQueryEntityHelper {

}
