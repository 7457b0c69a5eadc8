/* Stand-in for the host platform's FieldControlRules: only what this project calls. */
package kd.bos.permission.api;

public class FieldControlRules {

}
