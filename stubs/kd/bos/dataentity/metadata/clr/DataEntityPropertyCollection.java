/* Stand-in for the host platform's DataEntityPropertyCollection: only what this project calls. */
package kd.bos.dataentity.metadata.clr;

public class DataEntityPropertyCollection {

}
