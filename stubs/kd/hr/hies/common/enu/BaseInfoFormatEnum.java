/* Stand-in for the host platform's BaseInfoFormatEnum: only what this project calls. */
package kd.hr.hies.common.enu;

public enum BaseInfoFormatEnum {
    ;
}
