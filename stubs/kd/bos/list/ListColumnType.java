/* Stand-in for the host platform's ListColumnType: only what this project calls. */
package kd.bos.list;

public enum ListColumnType {
    EntryEntitySeq(2);

    private final int value;

    ListColumnType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
