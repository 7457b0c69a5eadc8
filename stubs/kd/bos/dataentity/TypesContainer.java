/* Stand-in for the host platform's TypesContainer: only what this project calls. */
package kd.bos.dataentity;

public class TypesContainer {

}
