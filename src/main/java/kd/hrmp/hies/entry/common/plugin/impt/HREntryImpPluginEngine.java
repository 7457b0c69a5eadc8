/*
 * Dispatches named import events to user plugins. A static map ties each event name to a handler
 * that casts the shared argument object to that event's type and calls the matching method on each
 * plugin in list order. Both fire methods return at once on an empty list and log the total time
 * when dispatch takes over 100 ms.
 */
package kd.hrmp.hies.entry.common.plugin.impt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.CollectionUtils;
import kd.hrmp.hies.entry.common.plugin.EntryAbstractEventArgs;
import kd.hrmp.hies.entry.core.init.EntryImportContext;
import kd.hrmp.hies.entry.core.init.EntryImportStarter;

public class HREntryImpPluginEngine {
    private static Log log = LogFactory.getLog(HREntryImpPluginEngine.class);
    /**
     * Filled once in the static block and only read after that; a name not in it makes get return
     * null, so firing an unknown event throws NullPointerException.
     */
    private final static Map<String, BiConsumer<List<HREntryImportPlugin>, EntryAbstractEventArgs>> imptPluginMappings;

    public static void fireImptPluginEvent(EntryImportStarter importStart, String eventMethod, EntryAbstractEventArgs params) {
        List<HREntryImportPlugin> userPluginInstances = importStart.getImportContext().getUserPluginInstances();
        if (CollectionUtils.isEmpty(userPluginInstances)) {
            return;
        }
        long start = System.currentTimeMillis();
        // The args object must be of the class the handler casts to, or a ClassCastException is
        // raised before any plugin in the list runs.
        imptPluginMappings.get(eventMethod).accept(userPluginInstances, params);
        long cost = System.currentTimeMillis() - start;
        // The time covers all plugins together; only runs above 100 ms are logged, at info level.
        if (cost > 100) {
            log.info("fireImptPluginEvent_expense:" + cost);
        }
    }


    /**
     * Same dispatch for a plugin list supplied directly, such as the copy made by the plugin
     * loader.
     */
    public static void fireImptPluginEvent(List<HREntryImportPlugin> userPluginInstances, String eventMethod, EntryAbstractEventArgs params) {
        if (CollectionUtils.isEmpty(userPluginInstances)) {
            return;
        }
        long start = System.currentTimeMillis();
        imptPluginMappings.get(eventMethod).accept(userPluginInstances, params);
        long cost = System.currentTimeMillis() - start;
        if (cost > 100) {
            log.info("fireImptPluginEvent_expense:" + cost);
        }
    }

    /**
     * 初始化事件和映射关系
     */
    static {
        // Built as an anonymous HashMap subclass whose instance initialiser registers every event,
        // which is why it has its own serialVersionUID.
        imptPluginMappings = new HashMap<String, BiConsumer<List<HREntryImportPlugin>, EntryAbstractEventArgs>>() {
            private static final long serialVersionUID = -2968592180970395648L;

            {
                put("afterLoadUserPlugin", (plugins, params) -> {
                    // Plugins run one after another on the same args object, so changes made by
                    // one are seen by the next; an exception from any plugin stops the rest and
                    // reaches the caller.
                    plugins.forEach(userImportPlugin -> userImportPlugin.afterLoadUserPlugin((AfterLoadUserPluginEventArgs) params));
                });
                put("afterInitContext", (plugins, params) -> {
                    // Unlike the other events, each plugin gets a fresh AfterInitContextArgs
                    // seeded with the context's current unique fields.
                    for (HREntryImportPlugin userImportPlugin : plugins) {
                        AfterInitContextDto dto = (AfterInitContextDto) params;
                        EntryImportContext importContext = dto.getImportContext();
                        AfterInitContextArgs args = new AfterInitContextArgs(dto.getImportContext());
                        args.setUniqueFields(importContext.getUniqueFields());
                        // The write-back after this call is what lets the next plugin start from
                        // the previous plugin's list: with fields [a] and a first plugin adding b,
                        // the second plugin receives [a, b].
                        userImportPlugin.afterInitContext(args);
                        //回写插件调整后的唯一字段
                        importContext.setUniqueFields(args.getUniqueFields());
                    }
                });
                put("beforeTemplateValidate", (plugins, params) -> {
                    plugins.forEach(userImportPlugin -> userImportPlugin.beforeTemplateValidate((BeforeTemplateValidateEventArgs) params));
                });
                put("afterTemplateValidate", (plugins, params) -> {
                    plugins.forEach(userImportPlugin -> userImportPlugin.afterTemplateValidate((AfterTemplateValidateEventArgs) params));
                });
                put("beforeCreateTemplate", (plugins, params) -> {
                    plugins.forEach(userImportPlugin -> userImportPlugin.beforeCreateTemplate((BeforeCreateTemplateEventArgs) params));
                });
                put("beforeCreateHeaderColumn", (plugins, params) -> {
                    plugins.forEach(userImportPlugin -> userImportPlugin.beforeCreateHeaderColumn((BeforeCreateHeaderColumnEventArgs) params));
                });
                put("afterParseBillData", (plugins, params) -> {
                    plugins.forEach(userImportPlugin -> userImportPlugin.afterParseBillData((AfterParseBillDataEventArgs) params));
                });
                put("beforeValidate", (plugins, params) -> {
                    plugins.forEach(userImportPlugin -> userImportPlugin.beforeValidate((BeforeValidateEventArgs) params));
                });
                put("beforeInitValidator", (plugins, params) -> {
                    plugins.forEach(userImportPlugin -> userImportPlugin.beforeInitValidator((BeforeInitValidatorEventArgs) params));
                });
                put("beforeQueryRefBd", (plugins, params) -> {
                    plugins.forEach(userImportPlugin -> userImportPlugin.beforeQueryRefBd((BeforeQueryRefBdEventArgs) params));
                });
                // Registered as AfterQueryRefBd with a capital A, unlike the other keys, so
                // callers must fire it with exactly that spelling.
                put("AfterQueryRefBd", (plugins, params) -> {
                    for (HREntryImportPlugin userImportPlugin : plugins) {
                        userImportPlugin.afterQueryRefBd((AfterQueryRefBdEventArgs) params);
                    }
                });
                put("afterValidate", (plugins, params) -> {
                    plugins.forEach(userImportPlugin -> userImportPlugin.afterValidate((AfterValidateEventArgs) params));
                });
                put("beforeBackFillData", (plugins, params) -> {
                    plugins.forEach(userImportPlugin -> userImportPlugin.beforeBackFillData((BeforeBackFillDataEventArgs) params));
                });
                put("afterBackFillData", (plugins, params) -> {
                    plugins.forEach(userImportPlugin -> userImportPlugin.afterBackFillData((AfterBackFillDataEventArgs) params));
                });
            }
        };
    }
}
