/* Stand-in for the host platform's ValidatorOrderEnum: a handler's place in its validator slot, in run order. */
package kd.hr.impt.common.enu;

public enum ValidatorOrderEnum {
    BEFORE, REPLACE, DEFAULT, AFTER, IGNORE
}
