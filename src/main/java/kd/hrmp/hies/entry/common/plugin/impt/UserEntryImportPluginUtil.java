/*
 * Builds the plugin list for an entity. It loads the entity's default plugin classes, then the
 * comma-separated classes named in the operation, and keeps only HREntryImportPlugin instances.
 * Names are deduplicated across both sources, and a class that fails to load is logged and
 * skipped. The finished list is then offered to the plugins through afterLoadUserPlugin before it
 * is returned.
 */
package kd.hrmp.hies.entry.common.plugin.impt;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.CollectionUtils;
import kd.hrmp.hies.entry.business.DefaultEntryImportPluginService;

/**
 * 用户导入插件工具类
 */
public class UserEntryImportPluginUtil {

    private static final Log logger = LogFactory.getLog(UserEntryImportPluginUtil.class);

    /**
     * 获取用户自定义导入插件类
     * 会判断是否是 HREntryImportPlugin 的实例
     *
     * @param opPlugins     the op plugins
     * @param extParams     the ext params
     * @param customParams
     * @param entityId
     * @param entryKey
     * @param formView
     * @param dataModel
     * @return the hr import plugin
     */
    public static List<HREntryImportPlugin> getHREntryImportPlugin(String opPlugins, String extParams, ConcurrentHashMap<String, Object> customParams,
                                                                   String entityId, String entryKey, IFormView formView, IDataModel dataModel) {
        List<String> defaultPlugins = DefaultEntryImportPluginService.getDefaultPlugins(entityId);
        logger.info("entityId:{} defaultPlugins:{}", entityId, defaultPlugins);
        List<HREntryImportPlugin> userPluginInstances = initEntryPlugin(defaultPlugins, opPlugins, HREntryImportPlugin.class);
        // With no plugins loaded the event is skipped and the empty list is returned.
        if (CollectionUtils.isNotEmpty(userPluginInstances)) {
            //在副本上触发事件，插件可在事件中调整原插件列表
            List<HREntryImportPlugin> copyUserPluginInstances = userPluginInstances.stream().collect(Collectors.toList());
            AfterLoadUserPluginEventArgs args = new AfterLoadUserPluginEventArgs(extParams, customParams, entityId, entryKey, formView, dataModel);
            args.setUserPlugin(userPluginInstances);
            HREntryImpPluginEngine.fireImptPluginEvent(copyUserPluginInstances, "afterLoadUserPlugin", args);
        }
        // Returns the original list, including any entries a plugin added or removed during
        // afterLoadUserPlugin.
        return userPluginInstances;
    }

    /**
     * Init HR import plugin list.
     *
     * @param <T>           the type parameter
     * @param defaultPlugins      the default plugins
     * @param opPlugins     the op plugins
     * @param cls           the cls
     * @return the list
     */
    public static <T> List<T> initEntryPlugin(List<String> defaultPlugins, String opPlugins, Class<T> cls) {
        List<T> userPluginInstances = new LinkedList<>();
        List<String> userPluginClassList = new LinkedList<>();
        //先加载默认插件
        if (CollectionUtils.isNotEmpty(defaultPlugins)) {
            // Defaults go first, so they come before operation plugins in the list and in event
            // order; an operation entry naming a default class is dropped as a duplicate.
            defaultPlugins.forEach(classPath -> setEntryPluginInstance(userPluginInstances, userPluginClassList, classPath, cls));
        }
        if (StringUtils.isNotEmpty(opPlugins)) {
            // Entries are not trimmed, so in "a, b" the second class path is " b"; empty pieces
            // such as the one in "a,,b" are skipped by the check below.
            Arrays.stream(opPlugins.split(",")).distinct().forEach(classPath -> setEntryPluginInstance(userPluginInstances, userPluginClassList, classPath, cls));
        }
        return userPluginInstances;
    }

    /**
     * Sets ur plugin instances.
     *
     * @param <T>               the type parameter
     * @param userPluginInstances     the user plugin instances
     * @param userPluginClassList   the user plugin class list
     * @param classPath         the class path
     * @param cls               the cls
     */
    private static <T> void setEntryPluginInstance(List<T> userPluginInstances, List<String> userPluginClassList, String classPath, Class<T> cls) {
        if (StringUtils.isEmpty(classPath)) {
            return;
        }
        if (userPluginClassList.contains(classPath)) {
            return;
        }
        // The name is recorded before creation, so a class that fails to load is not tried a
        // second time from the other source.
        userPluginClassList.add(classPath);
        try {
            Object instance = TypesContainer.createInstance(classPath);
            // Compares simple class names while ignoring case; with cls being HREntryImportPlugin,
            // as getHREntryImportPlugin passes, instances of any other type are dropped without a
            // log entry.
            if (cls.getSimpleName().equalsIgnoreCase(HREntryImportPlugin.class.getSimpleName())) {
                if (instance instanceof HREntryImportPlugin) {
                    userPluginInstances.add((T) instance);
                }
            } else if (cls.isInstance(instance)) {
                userPluginInstances.add(cls.cast(instance));
            }
        } catch (Throwable ex) {
            // Catching Throwable means that a bad class path, even one that raises a linkage
            // error, is only logged, and the remaining plugins still load.
            logger.error("setPluginInstances {} createInstance error.", classPath, ex);
        }
    }
}
