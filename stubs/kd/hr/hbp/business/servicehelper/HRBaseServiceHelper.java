/* Stand-in for the host platform's HRBaseServiceHelper: only what this project calls. */
package kd.hr.hbp.business.servicehelper;

public class HRBaseServiceHelper {

}
