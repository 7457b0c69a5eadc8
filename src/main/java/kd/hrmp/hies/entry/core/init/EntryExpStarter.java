/*
 * Holds the settings of one entry export, and through start produces the Excel file and stores the
 * outcome in the "hies" application cache. start first fires afterInitContext to user export
 * plugins. It then builds the header columns from customParams and the form view, lets plugins
 * change them in beforeCreateHeaderColumn, and passes them with the permitted organisations and
 * the plugin list to EntryExcelTemplateGenerator. The generator's result map gains the elapsed
 * seconds and is put under the task's EXPORT result key. customParams, formView, taskId and
 * startTime must be set before start; the request context, form view, plugin list and customParam
 * map carry Jackson and fastjson annotations that keep them out of JSON serialisation.
 */
package kd.hrmp.hies.entry.core.init;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.context.RequestContext;
import kd.bos.entity.datamodel.KeyValue;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.permission.api.HasPermOrgResult;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hbp.common.cache.IHRAppCache;
import kd.hr.hies.common.constant.ImportCacheKeyType;
import kd.hr.hies.common.enu.OprType;
import kd.hr.hies.common.util.ExcelStyleUtil;
import kd.hr.hies.common.util.MethodUtil;
import kd.hr.impt.business.ImportServiceHelper;
import kd.hrmp.hies.entry.business.ExportEntryDataHelper;
import kd.hrmp.hies.entry.business.template.EntryExcelTemplateGenerator;
import kd.hrmp.hies.entry.common.plugin.expt.AfterInitContextDto;
import kd.hrmp.hies.entry.common.plugin.expt.BeforeCreateHeaderColumnEventArgs;
import kd.hrmp.hies.entry.common.plugin.expt.HREntryExportPlugin;
import kd.hrmp.hies.entry.common.plugin.expt.UserEntryExportPluginEngine;

public class EntryExpStarter {

    private static final Log LOGGER = LogFactory.getLog(EntryExpStarter.class);
    @JsonIgnore
    @JSONField(serialize = false)
    private RequestContext rc;
    private int totalRow;
    private String downLoadFileName;
    private String sheetName;
    private String entryKey;
    private String entityId;
    private String taskId;
    private long startTime;
    private long endTime;
    @JsonIgnore
    @JSONField(serialize = false)
    private IFormView formView;
    /**
     * Base-data display format passed to getExpHeader. The class has no setter for it, so it stays
     * "number".
     */
    private String baseinfoformat = "number";

    private Set<String> displayBdSheets;
    private Map<String, Object> extOption = new HashMap<>(16);
    @JsonIgnore
    @JSONField(serialize = false)
    private ConcurrentHashMap<String, Object> customParam = new ConcurrentHashMap<>(16);
    @JsonIgnore
    @JSONField(serialize = false)
    private List<HREntryExportPlugin> userPluginInstances = new LinkedList<>();

    private Map<String, Object> customParams;

    public List<HREntryExportPlugin> getUserPluginInstances() {
        return userPluginInstances;
    }

    public void setUserPluginInstances(List<HREntryExportPlugin> userPluginInstances) {
        this.userPluginInstances = userPluginInstances;
    }

    public RequestContext getRc() {
        return rc;
    }

    public void setRc(RequestContext rc) {
        this.rc = rc;
    }

    public Set<String> getDisplayBdSheets() {
        return displayBdSheets;
    }

    public void setDisplayBdSheets(Set<String> displayBdSheets) {
        this.displayBdSheets = displayBdSheets;
    }

    public ConcurrentHashMap<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(ConcurrentHashMap<String, Object> customParam) {
        this.customParam = customParam;
    }

    public Map<String, Object> getExtOption() {
        return extOption;
    }

    public void setExtOption(Map<String, Object> extOption) {
        this.extOption = extOption;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public IFormView getFormView() {
        return formView;
    }

    public void setFormView(IFormView formView) {
        this.formView = formView;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getEntryKey() {
        return entryKey;
    }

    public void setEntryKey(String entryKey) {
        this.entryKey = entryKey;
    }


    public int getTotalRow() {
        return totalRow;
    }

    public void setTotalRow(int totalRow) {
        this.totalRow = totalRow;
    }

    public String getSheetName() {
        return sheetName;
    }

    public void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }

    public String getDownLoadFileName() {
        return downLoadFileName;
    }

    public void setDownLoadFileName(String downLoadFileName) {
        this.downLoadFileName = downLoadFileName;
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public void setCustomParams(Map<String, Object> customParams) {
        this.customParams = customParams;
    }

    public void start() throws IOException {
        LOGGER.info("expStart_start.");
        try {
            AfterInitContextDto dto = new AfterInitContextDto(this);
            // Fired before any header work, so that changes plugins make to this starter through
            // the dto are in place before the fields below are read.
            UserEntryExportPluginEngine.fireUserPluginEvent(this, "afterInitContext", dto);
            List<KeyValue> expHeader = ExportEntryDataHelper.getExpHeader(customParams, formView, baseinfoformat);
            // These locals shadow the entryKey and entityId fields. start neither reads nor
            // updates those fields.
            String entryKey = ExportEntryDataHelper.getEntryKey(customParams);
            String entityId = (String) customParams.get("formId");
            //事件：分录列头列字段生成时，允许用户插件修改列字段内容
            BeforeCreateHeaderColumnEventArgs args = new BeforeCreateHeaderColumnEventArgs(this);
            // The header and entry key are read back after the event, so a plugin may change them
            // in place or replace them.
            args.setFieldCaptions(expHeader);
            args.setEntryKey(entryKey);
            UserEntryExportPluginEngine.fireUserPluginEvent(this, "beforeCreateHeaderColumn", args);
            expHeader = args.getFieldCaptions();
            entryKey = args.getEntryKey();
            // Organisations the user may access for the entity in the given service app. They are
            // handed to the generator.
            HasPermOrgResult hasPermOrg = ImportServiceHelper.getEntityHasPermOrg(entityId, (String) customParams.get("ServiceAppId"));
            // Sized for its two entries: the plugin list and the export operation marker.
            Map<String, Object> mapParam = Maps.newHashMapWithExpectedSize(2);
            mapParam.put("userPlugins", userPluginInstances);
            mapParam.put("source", OprType.EXPORT.getValue());
            // The sheet title is the entry's name, looked up through the form view's model.
            EntryExcelTemplateGenerator exporter = new EntryExcelTemplateGenerator(ExportEntryDataHelper.getEntryName(entryKey, formView.getModel()), expHeader,
                    true, entityId, getDownLoadFileName(), formView);
            exporter.setEntryExpStarter(this);
            // The style is built on the generator's own workbook, so it can only be made after the
            // generator exists.
            exporter.setExportSheetStyle(ExcelStyleUtil.getGlobalSheetStyle(exporter.getWb()));
            exporter.setEntryKey(entryKey);
            exporter.setMapParam(mapParam);
            exporter.setHasPermOrg(hasPermOrg);
            Map<String, Object> result = exporter.genExportExcel(entryKey, customParams, formView);
            LOGGER.info("HREntryExportPlugin download url:{}", result.get("url"));
            setEndTime(System.currentTimeMillis());
            result.put("url", result.get("url"));
            // Elapsed time in whole seconds by integer division; for example, a start of 1000 ms
            // and an end of 4500 ms give 3. If startTime was never set, the count runs from 0.
            result.put("timeRemaining", (endTime - startTime) / 1000);
            IHRAppCache cache = HRAppCache.get("hies");
            String taskCachePath = MethodUtil.getTaskCachePath(taskId, ImportCacheKeyType.EXPORT, "result");
            // The result map goes under the task's EXPORT "result" key, so taskId must be set
            // before start.
            cache.put(taskCachePath, result);
        } catch (Throwable exception) {
            // The error is only logged and rethrown, so nothing is written under the result key on
            // failure.
            LOGGER.error("EntryExp-call() error:", exception);
            throw exception;
        }
    }
}
