/* Stand-in for the host platform's ResManager: only what this project calls. */
package kd.bos.dataentity.resource;

public class ResManager {

}
