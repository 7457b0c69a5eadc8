/* Stand-in for the host platform's BaseDataServiceHelper: only what this project calls. */
package kd.bos.servicehelper.basedata;

public class BaseDataServiceHelper {

    /** Whether the base data is shared out by org control; the stand-in's base data never is. */
    public static boolean checkBaseDataCtrl(String entityName) {
        return false;
    }
}
