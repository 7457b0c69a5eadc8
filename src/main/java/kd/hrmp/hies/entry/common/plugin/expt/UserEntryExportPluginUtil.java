/*
 * Builds the export plugin list for an entity, as UserEntryImportPluginUtil does for import: the
 * entity's default plugin classes first, then the comma-separated classes named for the export,
 * keeping only HREntryExportPlugin instances. The list is offered to the plugins through
 * afterLoadUserPlugin, fired on a copy, before it is returned.
 */
package kd.hrmp.hies.entry.common.plugin.expt;

import java.util.ArrayList;
import java.util.List;

import kd.bos.util.CollectionUtils;
import kd.hrmp.hies.entry.business.DefaultEntryExportPluginService;
import kd.hrmp.hies.entry.common.plugin.impt.UserEntryImportPluginUtil;
import kd.hrmp.hies.entry.core.init.EntryExpStarter;

/**
 * 用户导出插件工具类
 */
public class UserEntryExportPluginUtil {

    public static List<HREntryExportPlugin> getHREntryExportPlugin(String opPlugins, EntryExpStarter expStarter) {
        List<String> defaultPlugins = DefaultEntryExportPluginService.getDefaultPlugins(expStarter.getEntityId());
        List<HREntryExportPlugin> userPluginInstances = UserEntryImportPluginUtil.initEntryPlugin(defaultPlugins, opPlugins, HREntryExportPlugin.class);
        if (CollectionUtils.isNotEmpty(userPluginInstances)) {
            AfterLoadUserPluginEventArgs args = new AfterLoadUserPluginEventArgs(expStarter);
            args.setUserPlugin(userPluginInstances);
            UserEntryExportPluginEngine.fireUserPluginEvent(new ArrayList<>(userPluginInstances), "afterLoadUserPlugin", args);
        }
        return userPluginInstances;
    }
}
