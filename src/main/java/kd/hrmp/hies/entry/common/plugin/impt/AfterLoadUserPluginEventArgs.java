/*
 * Event argument for afterLoadUserPlugin, fired once the plugins have been created; it holds the
 * plugin list that the loader goes on to return.
 */
package kd.hrmp.hies.entry.common.plugin.impt;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.sdk.annotation.SdkPublic;

/**
 * 加载用户插件后事件参数
 */
@SdkPublic(scriptName = "系统加载用户插件后事件参数")
public class AfterLoadUserPluginEventArgs extends EntryImportBaseEventArgs {

    private static final long serialVersionUID = -273573974819378969L;

    /**
     * 用户定义的插件
     */
    private List<HREntryImportPlugin> userPlugin;

    /**
     * Instantiates a new After load user plugin event args.
     *
     * @param extParams   the ext params
     * @param customParams
     * @param entityId
     * @param entryKey
     * @param formView
     * @param dataModel
     */
    public AfterLoadUserPluginEventArgs(String extParams, ConcurrentHashMap<String, Object> customParams,
                                        String entityId, String entryKey, IFormView formView, IDataModel dataModel) {
        // Built from separate values rather than from an import context.
        super(extParams, customParams, entityId, entryKey, formView, dataModel);
    }

    /**
     * 获取用户插件集合
     * Gets user plugin.
     *
     * @return the user plugin
     */
    public List<HREntryImportPlugin> getUserPlugin() {
        // This is the same list the loader returns, while the event itself walks a copy, so a
        // plugin may add, remove or reorder entries here without breaking that loop.
        return userPlugin;
    }

    /**
     * 设置用户插件
     * Sets user plugin.
     *
     * @param userPlugin the user plugin
     */
    public void setUserPlugin(List<HREntryImportPlugin> userPlugin) {
        this.userPlugin = userPlugin;
    }
}
