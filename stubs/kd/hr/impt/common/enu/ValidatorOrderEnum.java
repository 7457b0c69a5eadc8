/* Stand-in for the host platform's ValidatorOrderEnum: only what this project calls. */
package kd.hr.impt.common.enu;

public enum ValidatorOrderEnum {
    ;
}
