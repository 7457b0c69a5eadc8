/* Stand-in for the host platform's BaseDataServiceHelper: only what this project calls. */
package kd.bos.servicehelper.basedata;

public class BaseDataServiceHelper {

}
