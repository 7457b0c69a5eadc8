/* Stand-in for the host platform's KeyValue: a column of a sheet, its key, title, extras and index. */
package kd.bos.entity.datamodel;

public class KeyValue {

    public String key;

    public Object value;

    public Object[] extend;

    public int seq;

    public KeyValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public KeyValue(String key, Object value, int seq) {
        this(key, value);
        this.seq = seq;
    }

    public KeyValue(String key, Object value, Object[] extend, int seq) {
        this(key, value, seq);
        this.extend = extend;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
