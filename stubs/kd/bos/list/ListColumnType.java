/* Stand-in for the host platform's ListColumnType: only what this project calls. */
package kd.bos.list;

public enum ListColumnType {
    ;
}
