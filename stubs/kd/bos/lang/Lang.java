/* Stand-in for the host platform's Lang: only what this project calls. */
package kd.bos.lang;

public enum Lang {
    ;
}
