/* Stand-in for the host platform's CollectionUtils: only what this project calls. */
package kd.bos.util;

public class CollectionUtils {

}
