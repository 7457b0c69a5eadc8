/* Stand-in for the host platform's Lang: the languages, and the one of the current request. */
package kd.bos.lang;

import kd.bos.context.RequestContext;

public enum Lang {
    zh_CN, en_US;

    public static Lang get() {
        return RequestContext.getOrCreate().getLang();
    }
}
