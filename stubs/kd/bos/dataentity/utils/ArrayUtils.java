/* Stand-in for the host platform's ArrayUtils: only what this project calls. */
package kd.bos.dataentity.utils;

public class ArrayUtils {

}
