/* Stand-in for the host platform's ObjectUtils: only what this project calls. */
package kd.bos.dataentity.utils;

public class ObjectUtils {

}
