/*
 * Holds the state of one entry import run, from task creation to its end: request context, file
 * location and type, plugin instances, import log and task, progress counters, and the sheet,
 * entity and cell mappings. Callers fill it in stages (file info first, then plugins, log and
 * task, then counts) through setters and read it back through getters. Most getters return the
 * live field object, so edits made through a returned map or list change this context. Fields
 * carrying both JsonIgnore and JSONField(serialize = false) are left out by Jackson and fastjson,
 * so only plain values such as paths, counts and mappings are serialized.
 */
package kd.hrmp.hies.entry.core.init;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.KeyValue;
import kd.bos.form.IFormView;
import kd.bos.schedule.executor.AbstractTask;
import kd.hr.impt.common.dto.ImportLog;
import kd.hr.impt.core.validate.dto.BaseDataContainer;
import kd.hrmp.hies.entry.common.plugin.impt.HREntryImportPlugin;

/**
 * 功能：入职导入上下文
 * 从任务创建开始到任务结束，在任务执行过程中持有的变量
 */

public class EntryImportContext {


    /**
     * 第一阶段
     */
    //用户所在请求上下文
    @JsonIgnore
    @JSONField(serialize = false)
    private RequestContext rc ;
    //待导入文件大小
    private Long fileSize;
    //待导入文件(文件的"文件服务路径")
    private String filePath;
    //待导入文件(导入任务在本地的"文件路径")
    private String fileLocalPath;
    //待导入文件(文件的"文件类型")
    private String fileType;

    /**
     * 第二阶段
     */
    //文件名
    private String fileName;
    //用户自定义插件实例.
    @JsonIgnore
    @JSONField(serialize = false)
    private List<HREntryImportPlugin> userPluginInstances;
    //构建本次任务的导入日志对象
    @JsonIgnore
    @JSONField(serialize = false)
    private  ImportLog importLog;
    //构建本次任务的任务对象
    @JsonIgnore
    @JSONField(serialize = false)
    private AbstractTask task;

    /**
     * 第三阶段
     */
    //文件的总行数
    private int totalRowCount;
    //文件的解析完成行数
    private int finishedRowCount;
    //文件的导入完成行数
    private int finishedImportCount;
    //文件的导入总任务数
    private int totalBillCount;
    //文件的导入完成任务数
    private volatile AtomicInteger finishedBillCount = new AtomicInteger(0);
    //本次导入任务的ID
    private String taskid;

    //主线程
    private volatile Thread mainTread;

    //caption
    private List<KeyValue> captions;
    /**
     * Returns the stored list itself, not a copy; null until setCaptions is called.
     */
    public List<KeyValue> getCaptions() {
        return captions;
    }
    public void setCaptions(List<KeyValue> captions) {
        this.captions = captions;
    }
    /**
     * Adds one to finishedImportCount with a plain int increment. Unlike addFinishedBillCount,
     * this counter is not atomic, and nothing bounds it by totalRowCount.
     */
    public void addImportCount(){
        this.finishedImportCount++;
    }

    public int getFinishedImportCount() {
        return finishedImportCount;
    }

    /**
     * Overwrites the import counter outright, discarding any increments made by addImportCount.
     */
    public void setFinishedImportCount(int finishedImportCount) {
        this.finishedImportCount = finishedImportCount;
    }


    /**
     * Returns the live ConcurrentHashMap declared further down. It starts empty with initial
     * capacity 16 and is skipped during serialization.
     */
    public ConcurrentHashMap<String, Object> getCustomParams() {
        return customParams;
    }

    /**
     * Replaces the whole map, so entries put into the old one through an earlier getCustomParams
     * reference are no longer seen here.
     */
    public void setCustomParams(ConcurrentHashMap<String, Object> customParams) {
        this.customParams = customParams;
    }

    /**
     * 导入时传入的参数
     */
    private Map<String, Object> extOption;
    //应用ID
    private String appId;
    //导入操作页面的视图对象
    @JsonIgnore
    @JSONField(serialize = false)
    private IFormView formView;
    //导入操作的实体分录标识
    private String entryKey;
    //单据实体的名称
    private String entryName;
    //导入操作页面的ID
    private String pageId;
    //导入操作的单据（主表）实体类型
    private String mainFormId;
    //导入操作的单据每个sheet实体行数
    private Map<String,Integer> sheetRowCountMap=new HashMap<>(6);
    //导入操作的Excel中页签与实体的映射关系
    private Map<String,String> sheetEntityMap=new HashMap<>(6);
    //导入操作的实体与唯一标识字段的映射关系
    private Map<String,String> entityIdToUniqueValMap=new HashMap<>(6);
    //记录每个sheet对应的单据有多少笔数据,  sheetname,{{billno,rowsize},{billno,rowsize}}
    private ConcurrentHashMap<String, Map<String, Integer>> sheetDataSizeMap = new ConcurrentHashMap<>(6);
    /**
     * Maps a form id string to its IFormView. It starts as an empty HashMap and is excluded from
     * serialization.
     */
    @JsonIgnore
    @JSONField(serialize = false)
    private Map<String,IFormView> formIdEntityFormViewMap=new HashMap<>(6);
    //当前模板中，目标子实体字段在excel中所在sheet名称
    private List<String> effectSheetNames;
    //导入操作的实体元数据
    private MainEntityType entityType;
    /**
     * Operation options kept as given. There is no default, so the value is null until setOpParam
     * is called.
     */
    private OperateOption opParam;
    //唯一性校验字段
    private List<String> uniqueFields=new LinkedList<>();
    //配置每批次处理的数量，默认1000
    private int handlerBatchSize=1000;
    //是否存在合并字段，默认是
    private boolean hasMergeColumn = true;
    //置空标识
    private String setNullIdentify;
    /**
     * Plain string with no default, read and written only through its getter and setter.
     */
    private String baseinfoformat;
    //是否存在错误数据，默认否
    private boolean hasErrorRow = false;
    //是否允许禁用数据，默认否
    private boolean allowDisableData = false;
    //实体字段与excel单元格索引的映射
    private Map<String, String> cellIndexOfEntities = new ConcurrentHashMap<>(6);
    //实体字段列名与单元格索引的映射
    private Map<String, String> cellNameIndexOfEntities = new ConcurrentHashMap<>(6);
    //合并字段列表
    private Map<String, List<String>> mergeCellList = new HashMap<>();
    /**
     * Unlike the other maps here, this one has no initializer and stays null until setOrgMap is
     * called.
     */
    private Map<String, Object> orgMap;
    //存放基础资料字段的entityName和主属性字段名、编号
    Map<String, Map<String, Object>> bdFieldMainPropName;
    //导入校验过程中 基础资料的数据容器
    @JsonIgnore
    @JSONField(serialize = false)
    private BaseDataContainer baseDataContainer;
    /**
     * Null until setErrorFileForErrorData is called.
     */
    private String errorFileForErrorData;


    //自定义参数
    @JsonIgnore
    @JSONField(serialize = false)
    private ConcurrentHashMap<String, Object> customParams = new ConcurrentHashMap<>(16);

    /**
     * Returns the live concurrent map, so callers can add entries to it directly.
     */
    public Map<String, String> getCellIndexOfEntities() {
        return cellIndexOfEntities;
    }


    public String getSetNullIdentify() {
        return setNullIdentify;
    }

    public void setSetNullIdentify(String setNullIdentify) {
        this.setNullIdentify = setNullIdentify;
    }

    /**
     * Merges into the existing map with putAll instead of replacing it. For example, {a=1} merged
     * with {a=2, b=3} gives {a=2, b=3}. Because the target is a ConcurrentHashMap, a null
     * argument, key or value throws NullPointerException.
     */
    public void setCellIndexOfEntities(Map<String, String> cellIndexOfEntities) {
        this.cellIndexOfEntities.putAll(cellIndexOfEntities);
    }

    public Map<String, String> getCellNameIndexOfEntities() {
        return cellNameIndexOfEntities;
    }

    /**
     * Merges the same way as setCellIndexOfEntities: existing keys are overwritten, other entries
     * are kept, and nulls are rejected by the ConcurrentHashMap.
     */
    public void setCellNameIndexOfEntities(Map<String, String> cellNameIndexOfEntities) {
        this.cellNameIndexOfEntities.putAll(cellNameIndexOfEntities);
    }

    public Map<String, List<String>> getMergeCellList() {
        return mergeCellList;
    }

    /**
     * Replaces the reference, unlike the two cell index setters that merge.
     */
    public void setMergeCellList(Map<String, List<String>> mergeCellList) {
        this.mergeCellList = mergeCellList;
    }

    public String getEntryName() {
        return entryName;
    }

    public void setEntryName(String entryName) {
        this.entryName = entryName;
    }

    /**
     * Defaults to false until setHasErrorRow(true).
     */
    public boolean isHasErrorRow() {
        return hasErrorRow;
    }

    public void setHasErrorRow(boolean hasErrorRow) {
        this.hasErrorRow = hasErrorRow;
    }

    /**
     * Defaults to true, so callers see merged columns assumed until they set false.
     */
    public boolean isHasMergeColumn() {
        return hasMergeColumn;
    }

    public void setHasMergeColumn(boolean hasMergeColumn) {
        this.hasMergeColumn = hasMergeColumn;
    }

    /**
     * Defaults to false.
     */
    public boolean isAllowDisableData() {
        return allowDisableData;
    }

    public void setAllowDisableData(boolean allowDisableData) {
        this.allowDisableData = allowDisableData;
    }

    /**
     * Excluded from serialization, so a deserialized copy of this context has a null request
     * context.
     */
    public RequestContext getRc() {
        return rc;
    }

    public void setRc(RequestContext rc) {
        this.rc = rc;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileLocalPath() {
        return fileLocalPath;
    }

    public void setFileLocalPath(String fileLocalPath) {
        this.fileLocalPath = fileLocalPath;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public List<HREntryImportPlugin> getUserPluginInstances() {
        return userPluginInstances;
    }

    public void setUserPluginInstances(List<HREntryImportPlugin> userPluginInstances) {
        this.userPluginInstances = userPluginInstances;
    }

    public ImportLog getImportLog() {
        return importLog;
    }

    public void setImportLog(ImportLog importLog) {
        this.importLog = importLog;
    }

    public AbstractTask getTask() {
        return task;
    }

    public void setTask(AbstractTask task) {
        this.task = task;
    }

    /**
     * Reflects every setTotalBillCount assignment plus every later addTotalBillCount increment.
     */
    public int getTotalBillCount() {
        return totalBillCount;
    }

    public void setTotalBillCount(int totalBillCount) {
        this.totalBillCount = totalBillCount;
    }

    public int getTotalRowCount() {
        return totalRowCount;
    }

    public void setTotalRowCount(int totalRowCount) {
        this.totalRowCount = totalRowCount;
    }

    public int getFinishedRowCount() {
        return finishedRowCount;
    }

    public void setFinishedRowCount(int finishedRowCount) {
        this.finishedRowCount = finishedRowCount;
    }

    /**
     * Returns the AtomicInteger itself. No setter replaces it, so the same instance lasts for the
     * life of this object and callers may add to it directly.
     */
    public AtomicInteger getFinishedBillCount() {
        return finishedBillCount;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    /**
     * The map passed in at import time, stored and returned by reference; null until set.
     */
    public Map<String, Object> getExtOption() {
        return extOption;
    }

    public void setExtOption(Map<String, Object> extOption) {
        this.extOption = extOption;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public IFormView getFormView() {
        return formView;
    }

    public void setFormView(IFormView formView) {
        this.formView = formView;
    }

    public String getMainFormId() {
        return mainFormId;
    }

    public void setMainFormId(String mainFormId) {
        this.mainFormId = mainFormId;
    }

    /**
     * Replaces the default empty HashMap; passing null leaves later getters returning null.
     */
    public Map<String, Integer> getSheetRowCountMap() {
        return sheetRowCountMap;
    }

    public void setSheetRowCountMap(Map<String, Integer> sheetRowCountMap) {
        this.sheetRowCountMap = sheetRowCountMap;
    }

    /**
     * Keyed by sheet name, as the field comment says; the setter swaps in the caller's map.
     */
    public Map<String, String> getSheetEntityMap() {
        return sheetEntityMap;
    }

    public void setSheetEntityMap(Map<String, String> sheetEntityMap) {
        this.sheetEntityMap = sheetEntityMap;
    }

    public Map<String, String> getEntityIdToUniqueValMap() {
        return entityIdToUniqueValMap;
    }

    public void setEntityIdToUniqueValMap(Map<String, String> entityIdToUniqueValMap) {
        this.entityIdToUniqueValMap = entityIdToUniqueValMap;
    }

    /**
     * Nested map of sheet name to a map of bill number to row count. For example, {"Sheet1" ->
     * {"B001" -> 3, "B002" -> 1}} records four rows over two bills in one sheet.
     */
    public ConcurrentHashMap<String, Map<String, Integer>> getSheetDataSizeMap() {
        return sheetDataSizeMap;
    }

    /**
     * Replaces the whole nested map rather than merging it.
     */
    public void setSheetDataSizeMap(ConcurrentHashMap<String, Map<String, Integer>> sheetDataSizeMap) {
        this.sheetDataSizeMap = sheetDataSizeMap;
    }

    public Map<String, IFormView> getFormIdEntityFormViewMap() {
        return formIdEntityFormViewMap;
    }

    public void setFormIdEntityFormViewMap(Map<String, IFormView> formIdEntityFormViewMap) {
        this.formIdEntityFormViewMap = formIdEntityFormViewMap;
    }

    /**
     * Null until set; there is no default list.
     */
    public List<String> getEffectSheetNames() {
        return effectSheetNames;
    }

    public void setEffectSheetNames(List<String> effectSheetNames) {
        this.effectSheetNames = effectSheetNames;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public MainEntityType getEntityType() {
        return entityType;
    }

    public void setEntityType(MainEntityType entityType) {
        this.entityType = entityType;
    }

    /**
     * Returns whatever setOpParam stored, or null.
     */
    public OperateOption getOpParam() {
        return opParam;
    }

    public void setOpParam(OperateOption opParam) {
        this.opParam = opParam;
    }

    public BaseDataContainer getBaseDataContainer() {
        return baseDataContainer;
    }

    public void setBaseDataContainer(BaseDataContainer baseDataContainer) {
        this.baseDataContainer = baseDataContainer;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Adds count to the total. A negative count lowers it, and int overflow wraps. For example, 10
     * followed by addTotalBillCount(5) gives 15.
     */
    public void addTotalBillCount(int count){
        this.totalBillCount+=count;
    }

    /**
     * Uses getAndAdd, so concurrent calls each add their count exactly once. For example, three
     * calls with 2 raise the counter by 6. The previous value that getAndAdd returns is discarded.
     */
    public void addFinishedBillCount(int count){
        this.finishedBillCount.getAndAdd(count);
    }

    /**
     * Counts one more parsed row in finishedRowCount, with a plain non-atomic increment.
     */
    public void addParserCount(){
        this.finishedRowCount++;
    }

    public Map<String, Object> getOrgMap() {
        return orgMap;
    }

    public void setOrgMap(Map<String, Object> orgMap) {
        this.orgMap = orgMap;
    }

    public String getEntryKey() {
        return entryKey;
    }

    public void setEntryKey(String entryKey) {
        this.entryKey = entryKey;
    }


    /**
     * No setter or other assignment exists in this class, so the value stays at the field default
     * of 1000.
     */
    public int getHandlerBatchSize() {
        return handlerBatchSize;
    }


    /**
     * Starts as an empty LinkedList rather than null; setUniqueFields replaces the list reference.
     */
    public List<String> getUniqueFields() {
        return uniqueFields;
    }

    public void setUniqueFields(List<String> uniqueFields) {
        this.uniqueFields = uniqueFields;
    }

    /**
     * The field is volatile, so a reader on another thread sees the latest thread stored by
     * setMainTread.
     */
    public Thread getMainTread() {
        return mainTread;
    }

    public void setMainTread(Thread mainTread) {
        this.mainTread = mainTread;
    }

    /**
     * The field is package-private with no initializer, so it is null until set and can also be
     * reached directly within the package.
     */
    public Map<String, Map<String, Object>> getBdFieldMainPropName() {
        return bdFieldMainPropName;
    }

    public void setBdFieldMainPropName(Map<String, Map<String, Object>> bdFieldMainPropName) {
        this.bdFieldMainPropName = bdFieldMainPropName;
    }

    public String getBaseinfoformat() {
        return baseinfoformat;
    }

    public void setBaseinfoformat(String baseinfoformat) {
        this.baseinfoformat = baseinfoformat;
    }

    /**
     * Null until setErrorFileForErrorData is called; there is no default value.
     */
    public String getErrorFileForErrorData() {
        return errorFileForErrorData;
    }

    public void setErrorFileForErrorData(String errorFileForErrorData) {
        this.errorFileForErrorData = errorFileForErrorData;
    }
}
