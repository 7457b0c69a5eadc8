/*
 * Common base of the import and export event arguments: the extension parameter text, the custom
 * parameters shared by the plugins of one run, the form (entity) id, the entry key, and the form
 * view with its data model. Any of them may be null when the caller does not have it.
 */
package kd.hrmp.hies.entry.common.plugin;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.hrmp.hies.entry.core.init.EntryExpStarter;

/**
 * 事件参数基类
 */
public class EntryAbstractEventArgs implements Serializable {

    private static final long serialVersionUID = -5104592431360424717L;

    private String extParams;

    private ConcurrentHashMap<String, Object> customParams;

    private String entityId;

    private String entryKey;

    private transient IFormView formView;

    private transient IDataModel dataModel;

    public EntryAbstractEventArgs(String extParams) {
        this.extParams = extParams;
    }

    public EntryAbstractEventArgs(String extParams, ConcurrentHashMap<String, Object> customParams, String entityId,
                                  String entryKey, IFormView formView, IDataModel dataModel) {
        this.extParams = extParams;
        this.customParams = customParams;
        this.entityId = entityId;
        this.entryKey = entryKey;
        this.formView = formView;
        this.dataModel = dataModel;
    }

    /**
     * Export side: every value is read from the export starter; the extension parameter is its
     * ext option "extParam".
     */
    public EntryAbstractEventArgs(EntryExpStarter starter) {
        this((String) starter.getExtOption().get("extParam"), starter.getCustomParam(), starter.getEntityId(),
                starter.getEntryKey(), starter.getFormView(),
                starter.getFormView() == null ? null : starter.getFormView().getModel());
    }

    public String getExtParams() {
        return extParams;
    }

    public void setExtParams(String extParams) {
        this.extParams = extParams;
    }

    public ConcurrentHashMap<String, Object> getCustomParams() {
        return customParams;
    }

    public void setCustomParams(ConcurrentHashMap<String, Object> customParams) {
        this.customParams = customParams;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getEntryKey() {
        return entryKey;
    }

    public void setEntryKey(String entryKey) {
        this.entryKey = entryKey;
    }

    public IFormView getFormView() {
        return formView;
    }

    public void setFormView(IFormView formView) {
        this.formView = formView;
    }

    public IDataModel getDataModel() {
        return dataModel;
    }

    public void setDataModel(IDataModel dataModel) {
        this.dataModel = dataModel;
    }
}
