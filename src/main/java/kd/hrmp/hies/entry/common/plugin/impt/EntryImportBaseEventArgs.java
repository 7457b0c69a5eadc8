/*
 * Common base for the import event arguments, offering three ways to fill the parent's fields: the
 * extension string alone, the loose values, or an EntryImportContext from which all of them are
 * read.
 */
package kd.hrmp.hies.entry.common.plugin.impt;

import java.util.concurrent.ConcurrentHashMap;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.hrmp.hies.entry.common.plugin.EntryAbstractEventArgs;
import kd.hrmp.hies.entry.core.init.EntryImportContext;

/**
 * 导入事件参数
 */
public class EntryImportBaseEventArgs extends EntryAbstractEventArgs {
    private static final long serialVersionUID = 4100151476462184730L;

    /**
     * Instantiates a new Entry import base event args.
     *
     * @param extParams   the ext params
     */
    public EntryImportBaseEventArgs(String extParams) {
        super(extParams);
    }

    /**
     * Entry import base event args
     * @param extParams
     * @param customParams
     * @param entityId
     * @param entryKey
     * @param formView
     * @param dataModel
     */
    public EntryImportBaseEventArgs(String extParams, ConcurrentHashMap<String, Object> customParams, String entityId, String entryKey, IFormView formView, IDataModel dataModel) {
        super(extParams, customParams, entityId, entryKey, formView, dataModel);
    }

    /**
     * Instantiates a new Entry import base event args.
     *
     * @param context   the context
     */
    public EntryImportBaseEventArgs(EntryImportContext context) {
        // The extension string is read from the context's ext option map under the key extParam,
        // and the entity id is the entity type's name; the data model comes from the form view, so
        // a null form view fails here.
        super(
                (String) context.getExtOption().get("extParam"),
                context.getCustomParams(),
                context.getEntityType().getName(),
                context.getEntryKey(),
                context.getFormView(),
                context.getFormView().getModel());
    }
}
