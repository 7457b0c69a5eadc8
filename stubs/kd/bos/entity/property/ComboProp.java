/* Stand-in for the host platform's ComboProp: a field holding one of its items' values. */
package kd.bos.entity.property;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.ValueMapItem;

public class ComboProp extends FieldProp {

    private final List<ValueMapItem> comboItems = new ArrayList<>();

    public ComboProp(String name, String displayName) {
        super(name, displayName);
    }

    public ComboProp addItem(String value, String name) {
        comboItems.add(new ValueMapItem(value, name));
        return this;
    }

    public List<ValueMapItem> getComboItems() {
        return comboItems;
    }
}
