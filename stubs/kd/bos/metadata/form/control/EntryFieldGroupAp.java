/* Stand-in for the host platform's EntryFieldGroupAp: a group of entry columns under one title. */
package kd.bos.metadata.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.form.ControlAp;

public class EntryFieldGroupAp extends ControlAp<EntryFieldGroupAp> {

    private final List<ControlAp<?>> items = new ArrayList<>();

    public EntryFieldGroupAp(String key, LocaleString name) {
        super(key, name);
    }

    public List<ControlAp<?>> getItems() {
        return items;
    }
}
