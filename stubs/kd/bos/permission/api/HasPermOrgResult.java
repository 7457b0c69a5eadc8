/* Stand-in for the host platform's HasPermOrgResult: only what this project calls. */
package kd.bos.permission.api;

public class HasPermOrgResult {

}
