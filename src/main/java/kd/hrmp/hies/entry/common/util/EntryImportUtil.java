/*
 * Writes and reads per-task import entries in the "hies" application cache, under keys that
 * MethodUtil.getTaskCachePath builds from the task id, the IMPORT key type and a sub-key. It also
 * gives the row where entry data begins.
 */
package kd.hrmp.hies.entry.common.util;

import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hbp.common.cache.IHRAppCache;
import kd.hr.hies.common.constant.ImportCacheKeyType;
import kd.hr.hies.common.util.MethodUtil;

/**
 * 导入工具类
 */
public class EntryImportUtil {
    private static Log LOGGER = LogFactory.getLog(EntryImportUtil.class);

    /**
     * 触发终止导入任务
     */
    public static void triggerTerminate(String taskId) {
        LOGGER.info("EntryImportUtil_triggerTerminate() taskId:{},thread name:{}",taskId, Thread.currentThread().getName());
        IHRAppCache cache = HRAppCache.get("hies");
        // Only writes "stop" under the task's "status" key. It does not wait for the task or check
        // it.
        cache.put(MethodUtil.getTaskCachePath(taskId, ImportCacheKeyType.IMPORT, "status"), "stop");
    }

    /**
     * 从缓存读取导入任务消息
     */
    public static Map<String, Object> readImportTaskMsg(String taskId, String type) {
        IHRAppCache cache = HRAppCache.get("hies");
        return cache.get(MethodUtil.getTaskCachePath(taskId, ImportCacheKeyType.IMPORT, type), Map.class);
    }

    public static int getFirstDataRowNumber(boolean hasMergeRow){
        // Data starts one row lower when the sheet carries a merge row: row 6 instead of row 5.
        return hasMergeRow ? 6 : 5;
    }
}
