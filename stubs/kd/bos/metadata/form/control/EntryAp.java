/* Stand-in for the host platform's EntryAp: an entry grid in a form's layout and its columns. */
package kd.bos.metadata.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.form.ControlAp;

public class EntryAp extends ControlAp<EntryAp> {

    private final List<ControlAp<?>> items = new ArrayList<>();

    public EntryAp(String key, LocaleString name) {
        super(key, name);
    }

    public List<ControlAp<?>> getItems() {
        return items;
    }
}
