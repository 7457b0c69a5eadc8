/* Stand-in for the host platform's DynamicObjectType: only what this project calls. */
package kd.bos.dataentity.metadata.dynamicobject;

public class DynamicObjectType {

}
