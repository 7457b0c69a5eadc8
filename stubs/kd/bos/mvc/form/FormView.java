/*
 * Stand-in for the host platform's form view: an open form with its data model and controls,
 * registered in the session under its page id. There is no client: updateView only counts.
 */
package kd.bos.mvc.form;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.container.FormRoot;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.bill.BillModel;

public class FormView implements IFormView, IFormController {

    private final String pageId;

    private final FormShowParameter showParameter;

    private final IDataModel model;

    private final FormRoot root = new FormRoot("root");

    private final Map<String, Control> controls = new HashMap<>();

    private boolean listening;

    private int updateCount;

    public FormView(String pageId, FormShowParameter showParameter) {
        this.pageId = pageId;
        this.showParameter = showParameter;
        MainEntityType type = EntityMetadataCache.getDataEntityType(showParameter.getFormId());
        this.model = new BillModel(type);
        for (EntityType entity : type.getAllEntities().values()) {
            if (entity != type) {
                addControl(new EntryGrid(entity.getName(), model));
            }
            entity.getFields().keySet().forEach(key -> addControl(new Control(key)));
        }
        SessionManager.getCurrent().put(pageId, this);
    }

    /** Adds a control, or puts another kind of control (a range editor, say) in place of one. */
    public void addControl(Control control) {
        root.getItems().removeIf(item -> item.getKey().equals(control.getKey()));
        root.getItems().add(control);
        controls.put(control.getKey(), control);
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return showParameter;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    @Override
    public Control getRootControl() {
        return root;
    }

    @Override
    public Object getService(Class<?> serviceType) {
        // The view itself is the only service offered, so any other type gives null, whereas the
        // platform's view also hands out services such as its IDataModel.
        return serviceType.isInstance(this) ? this : null;
    }

    @Override
    public void updateView(String key) {
        updateCount++;
    }

    @Override
    public void registerListener() {
        listening = true;
    }

    public boolean isListening() {
        return listening;
    }

    public int getUpdateCount() {
        return updateCount;
    }
}
