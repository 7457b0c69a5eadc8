/* Stand-in for the host platform's BusinessDataServiceHelper: only what this project calls. */
package kd.bos.servicehelper;

public class BusinessDataServiceHelper {

}
