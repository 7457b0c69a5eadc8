/* Stand-in for the host platform's BasedataPropEdit: an editor showing a property of a base data field. */
package kd.bos.form.field;

import kd.bos.form.control.Control;

public class BasedataPropEdit extends Control {

    public BasedataPropEdit(String key) {
        super(key);
    }
}
