/*
 * Stand-in for the host platform's DispatchServiceHelper. The stand-in has no BOS services to
 * dispatch to: nothing here puts base data under org control, so no job reaches this call.
 */
package kd.bos.servicehelper;

public class DispatchServiceHelper {

    public static Object invokeBOSService(String cloudId, String serviceName, String methodName, Object... args) {
        throw new UnsupportedOperationException("No BOS service " + serviceName + "." + methodName + " in the stand-in");
    }
}
