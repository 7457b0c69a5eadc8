/*
 * Dispatches named export events to user plugins, as HREntryImpPluginEngine does for import: a
 * map ties each event name to a handler that casts the argument to that event's type and calls
 * each plugin in list order. An empty list returns at once; an unknown name throws
 * NullPointerException.
 */
package kd.hrmp.hies.entry.common.plugin.expt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import kd.bos.util.CollectionUtils;
import kd.hrmp.hies.entry.common.plugin.EntryAbstractEventArgs;
import kd.hrmp.hies.entry.core.init.EntryExpStarter;

public class UserEntryExportPluginEngine {

    private static final Map<String, BiConsumer<List<HREntryExportPlugin>, EntryAbstractEventArgs>> exptPluginMappings = new HashMap<>();

    public static void fireUserPluginEvent(EntryExpStarter expStarter, String eventMethod, EntryAbstractEventArgs params) {
        fireUserPluginEvent(expStarter.getUserPluginInstances(), eventMethod, params);
    }

    public static void fireUserPluginEvent(List<HREntryExportPlugin> userPluginInstances, String eventMethod, EntryAbstractEventArgs params) {
        if (CollectionUtils.isEmpty(userPluginInstances)) {
            return;
        }
        exptPluginMappings.get(eventMethod).accept(userPluginInstances, params);
    }

    static {
        exptPluginMappings.put("afterLoadUserPlugin", (plugins, params) -> plugins.forEach(plugin -> plugin.afterLoadUserPlugin((AfterLoadUserPluginEventArgs) params)));
        exptPluginMappings.put("afterInitContext", (plugins, params) -> plugins.forEach(plugin -> plugin.afterInitContext((AfterInitContextDto) params)));
        exptPluginMappings.put("beforeCreateHeaderColumn", (plugins, params) -> plugins.forEach(plugin -> plugin.beforeCreateHeaderColumn((BeforeCreateHeaderColumnEventArgs) params)));
        exptPluginMappings.put("beforeQueryRefBd", (plugins, params) -> plugins.forEach(plugin -> plugin.beforeQueryRefBd((BeforeQueryRefBdEventArgs) params)));
        // Same spelling as the import engine: callers fire it with a capital A.
        exptPluginMappings.put("AfterQueryRefBd", (plugins, params) -> plugins.forEach(plugin -> plugin.afterQueryRefBd((AfterQueryRefBdEventArgs) params)));
        exptPluginMappings.put("beforeWriteData", (plugins, params) -> plugins.forEach(plugin -> plugin.beforeWriteData((BeforeWriteDataEventArgs) params)));
    }
}
