/* Stand-in for the host platform's StringUtils: only what this project calls. */
package com.kingdee.bos.qing.util;

public class StringUtils {

}
