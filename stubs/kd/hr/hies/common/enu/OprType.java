/* Stand-in for the host platform's OprType: only what this project calls. */
package kd.hr.hies.common.enu;

public enum OprType {
    ;
}
