/* Stand-in for the host platform's TextProp: a text field with its length bounds. */
package kd.bos.entity.property;

public class TextProp extends FieldProp {

    private int maxLenth = 255;

    private int minLenth;

    public TextProp(String name, String displayName) {
        super(name, displayName);
    }

    public int getMaxLenth() {
        return maxLenth;
    }

    public int getMinLenth() {
        return minLenth;
    }

    public TextProp setLength(int minLenth, int maxLenth) {
        this.minLenth = minLenth;
        this.maxLenth = maxLenth;
        return this;
    }
}
