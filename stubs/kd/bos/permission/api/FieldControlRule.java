/* Stand-in for the host platform's FieldControlRule: only what this project calls. */
package kd.bos.permission.api;

public class FieldControlRule {

}
