/* Stand-in for the host platform's SensitiveArgs: the source that asks for de-sensitised values. */
package kd.bos.entity.plugin.args;

public class SensitiveArgs {

    private final Object source;

    public SensitiveArgs(Object source) {
        this.source = source;
    }

    public Object getSource() {
        return source;
    }
}
