/* Stand-in for the host platform's MulBasedataDynamicObjectCollection: only what this project calls. */
package kd.bos.dataentity.entity;

public class MulBasedataDynamicObjectCollection {

}
