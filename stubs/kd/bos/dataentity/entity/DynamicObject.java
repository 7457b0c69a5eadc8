/* Stand-in for the host platform's DynamicObject: only what this project calls. */
package kd.bos.dataentity.entity;

public class DynamicObject {

}
