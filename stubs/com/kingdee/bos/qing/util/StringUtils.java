/* Stand-in for the host platform's StringUtils (the one EntryServiceImpl imports): only what this project calls. */
package com.kingdee.bos.qing.util;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }
}
