/* Stand-in for the host platform's DispatchServiceHelper: only what this project calls. */
package kd.bos.servicehelper;

public class DispatchServiceHelper {

}
