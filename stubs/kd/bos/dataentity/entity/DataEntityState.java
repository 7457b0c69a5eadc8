/* Stand-in for the host platform's DataEntityState: only what this project calls. */
package kd.bos.dataentity.entity;

public class DataEntityState {

    private boolean bizChanged;

    private long[] bizChangeFlags = new long[0];

    public boolean isBizChanged() {
        return bizChanged;
    }

    public void setBizChanged(boolean bizChanged) {
        this.bizChanged = bizChanged;
    }

    public void setBizChangeFlags(long[] bizChangeFlags) {
        this.bizChangeFlags = bizChangeFlags;
    }
}
