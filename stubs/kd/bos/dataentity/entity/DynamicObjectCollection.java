/* Stand-in for the host platform's DynamicObjectCollection: only what this project calls. */
package kd.bos.dataentity.entity;

public class DynamicObjectCollection {

}
