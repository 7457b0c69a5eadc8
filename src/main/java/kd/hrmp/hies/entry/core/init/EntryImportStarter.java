/*
 * Runs an entry import for a form's entry grid. The constructor builds a two-thread pool, a parse
 * queue bounded to 3000 items and a latch of two. start marks the task "run" in the "hies" app
 * cache, submits an EntryParser and an EntryDataValidateManager, and blocks until both have called
 * notifyWhenEnd. Those workers pull batches with drainDataFromParseQueue and hand them back
 * through putToDataList into rowData. backFillData then writes rowData into the form model,
 * updating existing rows that match on the unique-field key and adding new rows otherwise. end
 * closes the pool, writes a report or deletes the temp file, and publishes a result map to the
 * cache.
 */
package kd.hrmp.hies.entry.core.init;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.LargeTextProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.TimeProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.bill.BillModel;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hbp.common.cache.IHRAppCache;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hies.common.constant.ImportCacheKeyType;
import kd.hr.hies.common.util.HIESUtil;
import kd.hr.hies.common.util.ImportFileUtil;
import kd.hr.hies.common.util.MethodUtil;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImportRowErrorLog;
import kd.hrmp.hies.entry.common.plugin.impt.AfterBackFillDataEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.BeforeBackFillDataEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.HREntryImpPluginEngine;
import kd.hrmp.hies.entry.core.parse.EntryParser;
import kd.hrmp.hies.entry.core.parse.EntryReporter;
import kd.hrmp.hies.entry.core.validate.EntryDataValidateManager;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 导入启动类
 */
public class EntryImportStarter {

    /**
     * Shared with the parser and validator workers through getImportContext; it carries the
     * counters, the row error log and the form view.
     */
    private EntryImportContext importContext;
    /**
     * 导入使用的线程池
     */
    private ThreadPool pool;

    /**
     * 解析队列
     */
    private LinkedBlockingQueue<ImportBillData> parserQueue;

    /**
     * 处理批次下标
     */
    private AtomicInteger batchIndex = new AtomicInteger(0);

    /**
     * 已处理数据list
     */
    private List<ImportBillData> rowData;

    /**
     * 终止标记
     */
    private volatile boolean isStoped = false;

    /**
     * 结束标记
     */
    private volatile boolean isEnd = false;

    /**
     * Counted down once by each of the two submitted workers; start does not reach backFillData
     * until both countdowns arrive or the wait is interrupted.
     */
    private CountDownLatch latch;

    private static final Log LOGGER = LogFactory.getLog(EntryImportStarter.class);

    /**
     * The pool name includes the current request's trace id, so each import run gets its own pool.
     * rowData is presized to the total row count.
     */
    public EntryImportStarter(EntryImportContext importContext) {
        this.importContext = importContext;
        this.parserQueue = new LinkedBlockingQueue<>(3000);

        // Two threads, one for each task submitted in start.
        pool = ThreadPools.newFixedThreadPool(EntryImportStarter.class.getSimpleName() + RequestContext.get().getTraceId(), 2);

        latch = new CountDownLatch(2);
        rowData = new ArrayList<>(importContext.getTotalRowCount());
    }

    public LinkedBlockingQueue<ImportBillData> getParserQueue() {
        return parserQueue;
    }

    public EntryImportContext getImportContext() {
        return importContext;
    }

    public void setImportContext(EntryImportContext importContext) {
        this.importContext = importContext;
    }


    public boolean isStoped() {
        return isStoped;
    }

    public void setStoped(boolean stoped) {
        this.isStoped = stoped;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    /***
     * 从解析队列读取一批数据,返回读取数据批次索引,无数据时返回-1
     */
    public int drainDataFromParseQueue(List<ImportBillData> tempBillDataList) {
        // drainTo moves up to handlerBatchSize queued items without blocking. A zero count only
        // means nothing is queued right now; it does not mean parsing has finished.
        int count = parserQueue.drainTo(tempBillDataList, importContext.getHandlerBatchSize());
        if (count == 0){
            return -1;
        }
        // getAndIncrement gives each non-empty batch a distinct index across threads: 0, 1, 2 and
        // so on.
        return batchIndex.getAndIncrement();

    }

    /**
     * The progress counter is updated with an atomic add outside the lock, while appending to the
     * plain ArrayList rowData is guarded by the monitor of this. Batches are appended in arrival
     * order, which need not match batch index order. The caller's list is cleared so it can be
     * reused for the next drain.
     */
    public void putToDataList(int currBatchIndex, List<ImportBillData> tempBillDataList){
        // 计算进度
        importContext.getFinishedBillCount().getAndAdd(tempBillDataList.size());
        synchronized (this) {
            LOGGER.info("putData2storeQueue currBatchIndex :{}", currBatchIndex);
            rowData.addAll(tempBillDataList);
            tempBillDataList.clear();
        }
    }

    /**
     * Call order matters. Status is set to "run" before the workers start, backfill waits for both
     * workers, and needReport is read after backfill because combo lookups during backfill can add
     * row errors.
     */
    public void start() throws Exception {
        importContext.setMainTread(Thread.currentThread());
        LOGGER.info("ImportStart_start.");
        initImportStatus();
        LOGGER.info("EntryImportStarter initImportStatus:2");
        pool.submit(new EntryParser(this));
        pool.submit(new EntryDataValidateManager(this, "1"));
        wait2End();
        LOGGER.info("EntryImportStarter wait2End:3");
        backFillData();
        LOGGER.info("EntryImportStarter fillBackData:4");
        boolean needReport = needReport();
        end(needReport);
        LOGGER.info("ImportStart_started.");

    }

    /**
     * True when any sheet has at least one row error recorded.
     */
    private boolean needReport() {
        ConcurrentHashMap<String, ConcurrentHashMap<Integer, ImportRowErrorLog>> rowErrors = importContext.getImportLog().getRowErrors();
        return !CollectionUtils.isEmpty(rowErrors);
    }

    /**
     * Skips backfill when the user stopped the run, when no rows were collected, or when the entry
     * key names no entity. Plugins receive the full rowData list before the model is touched.
     */
    private void backFillData() {
        if (isStoped()) {
            LOGGER.info("EntryImportStarter fillBackData(task={}) has been suspended by user", importContext.getTaskid());
            return;
        }

        if (rowData.size() == 0) {
            LOGGER.info("EntryImportStarter fillBackData(task={}) storeQueue is empty", importContext.getTaskid());
            return;
        }

        EntityType entityType = importContext.getEntityType().getAllEntities().getOrDefault(importContext.getEntryKey(), null);
        if (entityType == null) {
            LOGGER.info("EntryImportStarter fillBackData(task={}) entity type is null", importContext.getTaskid());
            return;
        }
        //backfilldata
        BeforeBackFillDataEventArgs beforeArgs = new BeforeBackFillDataEventArgs(
                importContext
        );
        beforeArgs.setRowData(rowData);
        HREntryImpPluginEngine.fireImptPluginEvent(this, "beforeBackFillData", beforeArgs);
        IDataModel model = importContext.getFormView().getModel();

        // beginInit and endInit bracket the bulk setValue calls. Afterwards only the entry grid is
        // refreshed in the view.
        model.beginInit();
        updateEntryModel(entityType, model);
        model.endInit();
        importContext.getFormView().updateView(importContext.getEntryKey());

        AfterBackFillDataEventArgs afterArgs = new AfterBackFillDataEventArgs(
                importContext
        );
        HREntryImpPluginEngine.fireImptPluginEvent(this, "afterBackFillData", afterArgs);

    }

    /**
     * Indexes existing entry rows by a key built from their unique fields. For each imported bill
     * it then updates the matching rows or appends a new row. Progress and the stop flag are
     * checked once per bill.
     */
    private void updateEntryModel(EntityType entityType, IDataModel model) {
        IHRAppCache cache = HRAppCache.get("hies");
        String entryKey = importContext.getEntryKey();
        DynamicObjectCollection currDataCollection = model.getEntryEntity(entryKey);
        Map<String, Map<String, Object>> comboItems = new HashMap<>();
        // Builds, per combo field, a map from the item's display name in the current locale to its
        // stored value. For example, an item named "Male" with value "1" gives
        // comboItems["gender"]["Male"] = "1".
        entityType.getProperties().forEach(prop -> {
            if (prop instanceof ComboProp) {
                Map<String,Object> items = new HashMap<>(16);
                comboItems.put(prop.getName(), items);
                ComboProp comboProp = (ComboProp)prop;
                for (ValueMapItem item : comboProp.getComboItems()) {
                    items.put(item.getName().getLocaleValue(),item.getValue());
                }
            }
        });
        Map<Integer, ImportRowErrorLog> errorMap = importContext.getImportLog().getRowErrors().getOrDefault(importContext.getEntryName(), null);
        boolean isErrorNotEmpty = errorMap!=null && !errorMap.isEmpty();
        List<String> uniqueFields = importContext.getUniqueFields();
        // The key joins the non-empty unique-field values, each followed by "&". For fields
        // [number, name] with "E01" and an empty name, the key is "E01&". Rows whose unique values
        // are all empty produce "" and are not indexed, so they are never updated.
        Map<String, List<DynamicObject>> currDataMap = Maps.newHashMapWithExpectedSize(currDataCollection.size());
        currDataCollection.forEach(row ->
        {
            StringBuilder keyBuilder = new StringBuilder();
            uniqueFields.forEach(field->{
                String val = row.getString(field);
                if (StringUtils.isNotEmpty(val)) {
                    keyBuilder.append(val).append("&");
                }
            });

            String key = keyBuilder.toString();
            if (StringUtils.isNotEmpty(key)) {
                List<DynamicObject> entries = currDataMap.computeIfAbsent(key, val -> new LinkedList<>());
                entries.add(row);

            }
        });
        int entryRowCount = 0;
        for (ImportBillData billData : rowData) {
            // The status is read before every bill so a user stop takes effect mid-backfill. On
            // "stop" it stores a terminated result map and returns. Rows already added stay in the
            // model, and backFillData still runs endInit and the after event.
            String status = cache.get(MethodUtil.getTaskCachePath(importContext.getTaskid(), ImportCacheKeyType.IMPORT, "status"), String.class);
            if(HRStringUtils.equals("stop",status)){
                Map<String, Object> result = Maps.newHashMapWithExpectedSize(6);
                result.put("userHasTerminator", "true");
                result.put("successedBillCount", importContext.getFinishedImportCount());
                result.put("totalBillCount", importContext.getTotalBillCount());
                result.put("finishedBillCount", importContext.getFinishedImportCount());
                result.put("needReport", false);
                result.put("userEndTime", String.valueOf(System.currentTimeMillis()));
                cache.put(MethodUtil.getTaskCachePath(importContext.getTaskid(), ImportCacheKeyType.IMPORT, "result"), result);
                return;
            }
            // Bills whose start index has a logged row error for this entry are skipped and not
            // counted.
            if (billData == null || (isErrorNotEmpty && errorMap.containsKey(billData.getStartIndex())) ) {
                continue;
            }
            JSONObject importData = (JSONObject) billData.getData().getOrDefault(entryKey, null);
            if (importData == null) {
                LOGGER.info("EntryImportStarter handleAllData billDataList data null");
                continue;
            }
            StringBuilder str = new StringBuilder ();
            uniqueFields.forEach(field->{
                // A unique field named "id" is read from the import data as entryKey + "_id". For
                // example, entry key "entryentity" reads "entryentity_id".
                if("id".equalsIgnoreCase(field)){
                    field = entryKey + '_' + "id";
                }
                String val = importData.getString(field);
                if (StringUtils.isNotEmpty(val)) {
                    str.append(val).append("&");
                }
            });

            // If the import row has no unique values, the lookup key is "", which is never stored
            // in the map, so the row is inserted as new.
            List<DynamicObject> updateDynObjs = currDataMap.get(str.toString());
            // The count rises for both updates and inserts, before the progress check.
            importContext.addImportCount();
            countProgress(cache);
            if (!CollectionUtils.isEmpty(updateDynObjs)) {
                updateEntry(updateDynObjs, importData,billData,comboItems);
                continue;
            }
            // createNewEntryRow returns the new row's index, which every following setValue uses.
            entryRowCount = model.createNewEntryRow(entryKey);
            for (IDataEntityProperty field : entityType.getFields().values()) {
                Object val = getFieldValue(comboItems, importData, field,billData);
                // Large text values arrive as a map holding the field and its "_tag" companion,
                // and each entry is set separately.
                if (field instanceof LargeTextProp) {
                    Map<String, Object> result = (Map<String, Object>) val;
                    if (result != null) {
                        int finalEntryRowCount = entryRowCount;
                        result.entrySet().forEach(item -> {
                            model.setValue(item.getKey(), item.getValue(), finalEntryRowCount);
                        });
                    }
                    continue;
                }
                model.setValue(field.getName(), val, entryRowCount);
            }
            // The cast requires the form model to be a BillModel. The new row is flagged as
            // business-changed with the flag array {1}.
            DynamicObject entryEntity =
                    ((BillModel) model).getEntryEntity(entryKey, entryRowCount);
            entryEntity.getDataEntityState().setBizChanged(true);
            entryEntity.getDataEntityState().setBizChangeFlags(new long[] {1L});
        }
    }


    /**
     * Publishes a percentage every tenth imported bill. For example, with 30 bills done of 120
     * total rows, 30*100/120 = 25. The numerator counts bills while the denominator counts rows,
     * and the total must be non-zero when this runs.
     */
    private void countProgress(IHRAppCache cache) {
        int finishedImportCount = importContext.getFinishedImportCount();

        if(finishedImportCount % 10 == 0){
            Map<String, Object> data = Maps.newHashMapWithExpectedSize(1);
            int total = importContext.getTotalRowCount();
            int progress = finishedImportCount * 100 / total;
            data.put("progress", progress);
            cache.put(MethodUtil.getTaskCachePath(importContext.getTaskid(), ImportCacheKeyType.IMPORT, "processing"), data);
        }

    }

    /**
     * Converts one raw import value to what model.setValue expects, based on the property type.
     * When no value is present, a time field yields "-1", which the insert path sets for time
     * fields missing from the import; the update path keeps them. Every other type yields null.
     */
    private Object getFieldValue(Map<String,Map<String,Object>> comboItems, JSONObject importData, IDataEntityProperty field, ImportBillData billData) {
        LOGGER.info("EntryImportStarter handleAllData getFieldValue data :{}",importData);
        String fieldName = field.getName();
        Object fieldData = importData.get(fieldName);
        if (fieldData == null) {
            if (field instanceof TimeProp) {
                return "-1";
            }
            return null;
        }
        Object returnVal = null;
        if (field instanceof ComboProp) {
            // A combo field with no collected items yields null without logging anything.
            if(comboItems.isEmpty() || !comboItems.containsKey(field.getName())){return null;}
            Map<String, Object> fieldVal = comboItems.get(field.getName());
            final String comboVal = fieldData.toString();
            // The full-width comma is checked before the ASCII comma. Each part is translated and
            // the results are joined with ",". For example, "A，B" with A→"1" and B→"2" gives
            // "1,2". Unknown parts are dropped and logged.
            if (comboVal.contains("，")) {
                List<String> list = getComboValue(fieldVal, comboVal, "，",billData,fieldName);
                returnVal = String.join(",",list);
            } else if (comboVal.contains(",")) {
                List<String> list = getComboValue(fieldVal, comboVal, ",",billData,fieldName);
                returnVal = String.join(",",list);
            }else{
                // A single value is looked up by the raw object. When the lookup gives nothing, an
                // error naming the sheet column and the value is written to the row log, and null
                // or the empty result is returned.
                returnVal = fieldVal.get(fieldData);
                if(ObjectUtils.isEmpty(returnVal)){
                    String cell = importContext.getCellIndexOfEntities().get(fieldName);
                    final String format = ResManager.loadKDString("%1$s列值%2$s填写错误，请检查",
                            "EntryImportStarter_1", "hrmp-hies-import");
                    String msg  = String .format(format, cell,fieldData);
                    importContext.getImportLog().writeRowLog(billData.getSheetName(), billData.getStartIndex(), billData.getEndIndex(), msg);
                }
            }
        }else
         if (field instanceof MulBasedataProp) {
            // A multi-basedata value is a list of JSON objects. Only objects that carry an "id"
            // contribute, and their ids become an Object array.
            returnVal = ((List<JSONObject>) fieldData).stream().filter(ele ->ele.containsKey("id"))
                    .map(ele->ele.get("id")).collect(Collectors.toList()).toArray();
        } else if (field instanceof BasedataProp) {
            returnVal = ((JSONObject) fieldData).get("id");
        } else if (field instanceof TimeProp) {
            LocalTime localTime = (LocalTime) fieldData;
            // Stored as seconds since midnight. For example, 08:30:15 gives 28800 + 1800 + 15 =
            // 30615.
            returnVal =  localTime.getHour() * 60 * 60 + localTime.getMinute() * 60 + localTime.getSecond();
        } else if (field instanceof LargeTextProp) {
            // Returns both the text and its "_tag" value so callers can set the two properties.
            // The tag may be null.
            Map<String, Object> result = Maps.newHashMapWithExpectedSize(2);
            result.put(fieldName, fieldData);
            Object fieldDataTag = importData.get(fieldName + "_tag");
            result.put(fieldName + "_tag", fieldDataTag);
            returnVal =  result;
        } else {
            returnVal = fieldData;
        }

        return returnVal;
    }

    /**
     * Splits the cell text on the given separator and maps each part through the combo
     * display-name map. Parts with no mapping are left out of the result and written to the row
     * log with the column position.
     */
    private List<String> getComboValue(Map<String, Object> fieldVal, String comboVal,String separator,ImportBillData billData, String fieldName) {
        List<String> list = Lists.newArrayListWithExpectedSize(fieldVal.size());
        String[] split = comboVal.split(separator);
        for (String str : split) {
            String val = (String) fieldVal.get(str);
            if(Objects.nonNull(val)){
                list.add(val);
            }else{
                String cell = importContext.getCellIndexOfEntities().get(fieldName);
                final String format = ResManager.loadKDString("%1$s列值%2$s填写错误，请检查",
                        "EntryImportStarter_1", "hrmp-hies-import");
                String msg  = String .format(format, cell,str);
                importContext.getImportLog().writeRowLog(billData.getSheetName(), billData.getStartIndex(), billData.getEndIndex(), msg);
            }
        }
        return list;
    }

    /**
     * An interrupt ends the wait early. It is only logged, and start then continues with whatever
     * rows have been collected so far.
     */
    private void wait2End() {
        try {
            latch.await();
        } catch (InterruptedException e) {
            LOGGER.error("wait2End interrupted by something.", e);
        }
    }

    /**
     * Each worker is expected to call this once; the latch opens after two calls.
     */
    public void notifyWhenEnd() {
        latch.countDown();
    }

    /**
     * Shuts the pool down first. It then either generates the error report or deletes the local
     * temp file; a failure during deletion is logged and does not stop the result publishing.
     */
    public void end(boolean needReport) {
        pool.close();

        if (needReport) {
            new EntryReporter(this).genReport();
        } else {
            try {
                // 删除本地临时文件
                ImportFileUtil.deleteLocalTempFile(importContext.getFileLocalPath());
            } catch (Throwable e) {
                LOGGER.error(e);
            }
        }

        collectAppCacheData(needReport);

        // Also set on normal completion, so isStoped does not by itself distinguish a user stop
        // from the end of a run. backFillData has already run by this point.
        isStoped = true;
        LOGGER.info("ImportStart_normally_finished!");
    }

    /**
     * Skipped when the status is "stop", because updateEntryModel has already written the
     * terminated result. Otherwise it writes the final counts under a key assembled here by string
     * concatenation.
     */
    private void collectAppCacheData(boolean needReport) {
        IHRAppCache cache = HRAppCache.get("hies");
        String status = cache.get(MethodUtil.getTaskCachePath(importContext.getTaskid(), ImportCacheKeyType.IMPORT, "status"), String.class);
        if(HRStringUtils.equals("stop",status)){
            return;
        }
        String key = "hr_" + ImportCacheKeyType.IMPORT + "_task_".concat(importContext.getTaskid()).concat("_").concat("result");
        Map<String, Object> result = Maps.newHashMapWithExpectedSize(4);
        int total = importContext.getTotalBillCount();
        ConcurrentHashMap<String, ConcurrentHashMap<Integer, ImportRowErrorLog>> rowErrors = importContext.getImportLog().getRowErrors();
        Collection<ConcurrentHashMap<Integer, ImportRowErrorLog>> values = rowErrors.values();
        // Success is the total minus the size of the first sheet's error map only. For example, a
        // total of 50 with 3 logged errors gives 47.
        int successBillCount = total;
        if(!CollectionUtils.isEmpty(values)){
            Optional<ConcurrentHashMap<Integer, ImportRowErrorLog>> first = values.stream().findFirst();
            if(first.isPresent()){
                successBillCount = total - first.get().size();
            }
        }
        result.put("successedBillCount", successBillCount);
        result.put("totalBillCount", total);
        result.put("finishedBillCount", importContext.getFinishedRowCount());
        result.put("needReport", needReport);
        result.put("userEndTime", String.valueOf(System.currentTimeMillis()));
        result.put("entryKey", importContext.getEntryKey());
        result.put("errorFileForErrorData", importContext.getErrorFileForErrorData());
        cache.put(key, result);

    }

    /**
     * Marks the task as running. updateEntryModel and collectAppCacheData later compare this
     * status against "stop".
     */
    private void initImportStatus() throws Exception {
        IHRAppCache cache = HRAppCache.get("hies");
        cache.put(
                MethodUtil.getTaskCachePath(importContext.getTaskid(), ImportCacheKeyType.IMPORT, "status"),
                "run");
    }

    /**
     * The size check runs before the add, so up to six formatted entries can be kept: an add
     * happens at sizes 0 through 5. Any failure while formatting or adding is only logged.
     */
    public void writeErrorLog(Throwable throwable){
        try {
            String errorLog = HIESUtil.formatException(throwable);
            List<String> errorLogs = getImportContext().getImportLog().getErrorLogs();
            if(errorLogs.size() > 5){
                return;
            }
            getImportContext().getImportLog().getErrorLogs().add(errorLog);
        }catch (Throwable e){
            LOGGER.error("ImportStart_writeErrorLOGGER.", e);
        }
    }

    /**
     * Matches rows by seq, which is 1-based, so seq 3 maps to model row 2. Non-empty converted
     * values overwrite the row. An empty value clears the property only when the import data
     * contains that field key, so absent fields keep their existing value.
     */
    private void updateEntry(List<DynamicObject> updateDynObjs,JSONObject importData,ImportBillData billData,Map<String, Map<String, Object>> comboItems){
        IDataModel model = importContext.getFormView().getModel();
        updateDynObjs.forEach(updateDynObj -> {
            int rowNumber = updateDynObj.getInt("seq") - 1;
            for (IDataEntityProperty field : importContext.getEntityType().getAllEntities().get(importContext.getEntryKey()).getFields().values()) {
                Object val = getFieldValue(comboItems, importData, field,billData);
                if(!ObjectUtils.isEmpty(val) && importData.containsKey(field.getName())){
                    // Large text values are applied as the field plus its "_tag" companion on the
                    // same row.
                    if(field instanceof LargeTextProp){
                        // 大文本字段及其_tag字段的值
                        Map<String, Object> result  = (Map<String, Object>)val;
                        if(result != null) {
                            // 回填
                            result.entrySet()
                                    .forEach(item -> model.setValue(item.getKey(), item.getValue(),rowNumber));
                        }
                    }else {
                        model.setValue(field.getName(), val, rowNumber);
                    }
                }else {
                    if(importData.containsKey(field.getName())){
                        model.setValue(field.getName(), null, rowNumber);
                    }
                }
            }
        });
    }
}
