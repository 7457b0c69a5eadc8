/* Stand-in for the host platform's FormRoot: the root container of a form's controls. */
package kd.bos.form.container;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;

public class FormRoot extends Control {

    private final List<Control> items = new ArrayList<>();

    public FormRoot(String key) {
        super(key);
    }

    public List<Control> getItems() {
        return items;
    }
}
