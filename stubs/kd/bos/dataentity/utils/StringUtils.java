/* Stand-in for the host platform's StringUtils: only what this project calls. */
package kd.bos.dataentity.utils;

public class StringUtils {

}
