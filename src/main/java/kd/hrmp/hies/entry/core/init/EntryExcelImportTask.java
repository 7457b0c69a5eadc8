/*
 * Runs an entry Excel import as a scheduled background task. execute builds an EntryImportContext,
 * fills it from the task parameter map and hands it to EntryImportStarter to run. Filling the
 * context installs the thread's RequestContext from the map, loads the set-null identifier from a
 * system parameter record, gets or creates a form view, and creates the user import plugins, which
 * read the entity type and form view already in the context. Once the context is filled, plugins
 * get an afterInitContext event. On any failure the starter is ended as unsuccessful, writes the
 * error and the task rethrows it wrapped; full progress is reported at the end either way.
 */
package kd.hrmp.hies.entry.core.init;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.ErrorCode;
import kd.bos.entity.datamodel.KeyValue;
import kd.bos.exception.KDException;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.form.IFormController;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.MessageHandler;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hies.common.util.HIESUtil;
import kd.hr.hies.common.util.MethodUtil;
import kd.hr.impt.common.dto.ImportLog;
import kd.hrmp.hies.entry.common.plugin.impt.AfterInitContextDto;
import kd.hrmp.hies.entry.common.plugin.impt.HREntryImpPluginEngine;
import kd.hrmp.hies.entry.common.plugin.impt.HREntryImportPlugin;
import kd.hrmp.hies.entry.common.plugin.impt.UserEntryImportPluginUtil;

/**
 * @objectName: 分录excel导入后台作业
 */
public class EntryExcelImportTask extends AbstractTask {

    private static final Log LOGGER = LogFactory.getLog(EntryExcelImportTask.class);

    @Override
    public MessageHandler getMessageHandle() {
        return null;
    }

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        // The context and starter are made before the try so that the catch and finally blocks can
        // still use them when initialisation fails.
        EntryImportContext importContext = new EntryImportContext();
        EntryImportStarter importStart = new EntryImportStarter(importContext);
        try {
            LOGGER.info("EntryExcelImportTask_execute(),map:{}", map);
            // The context must be filled before start runs, since the starter is built around it.
            initImportContext(importStart, map);
            importStart.start();
        } catch (Throwable e) {
            LOGGER.error("BigExcelImportTask_recievered_Exception", e);
            importStart.end(false);
            importStart.writeErrorLog(e);
            throw new KDException(new ErrorCode("001", "BigExcelImportTask_start failed."), "", e);
        } finally {
            // Runs on success and on failure alike. It records the end time in the context's extra
            // options and reports progress 100.
            importContext.getExtOption().put("userEndTime", System.currentTimeMillis());
            feedbackProgress(100);
        }
    }

    /**
     * 初始化导入上下文
     *
     * @param importStart
     * @param map
     */
    private void initImportContext(EntryImportStarter importStart, Map<String, Object> map) {
        EntryImportContext importContext = importStart.getImportContext();
        // A null filter array is passed, so loadSingle gets no conditions for the
        // hies_diaesysparam record. If no record comes back, the set-null identifier stays unset.
        QFilter[] qFilters = null;
        DynamicObject sysparam = BusinessDataServiceHelper.loadSingle("hies_diaesysparam", qFilters);
        if(sysparam != null ){
            String setNullIdentify = sysparam.getString("setnullparam");
            importContext.setSetNullIdentify(setNullIdentify);
        }
        // The request context may arrive as an object or as its JSON text. Either way it is
        // installed on the current thread before anything reads RequestContext.get(). A missing
        // entry leaves sourceRc null, and the toString call then fails.
        Object sourceRc = map.get("requestContext");
        if(sourceRc instanceof RequestContext){
            RequestContext.set((RequestContext)sourceRc);
        }else{
            RequestContext.set(JSONObject.parseObject(sourceRc.toString(), RequestContext.class));
        }
        MethodUtil.syncRequestTraceId(RequestContext.get());
        LOGGER.info("BigExcelImportTask_started!trace_id=" + RequestContext.get().getTraceId() + ",map=".concat(JSONObject.toJSONString(map)));
        importContext.setRc(RequestContext.get());
        importContext.setImportLog(new ImportLog());
        importContext.setExtOption(initExtOption(map));
        // taskId is the field inherited from AbstractTask, not a map entry.
        importContext.setTaskid(taskId);
        importContext.setOrgMap((Map<String, Object>) map.get("orgMap"));
        importContext.setEntryKey((String) map.get("entryKey"));
        importContext.setAppId((String) map.get("ServiceAppId"));
        importContext.setMainFormId((String) map.get("formId"));
        importContext.setPageId((String) map.get("pageId"));
        // The size goes through its text form so that any numeric type works; for example, Integer
        // 2048 becomes 2048L. A missing value becomes the text "null" and fails to parse.
        importContext.setFileSize(Long.valueOf(String.valueOf(map.get("fileSize"))));
        importContext.setFilePath((String) map.get("fileUrl"));
        importContext.setFileLocalPath((String) map.get("fileLocalUrl"));
        importContext.setFileName((String) map.get("fileName"));
        importContext.setTotalRowCount((Integer) map.get("totalRow"));
        importContext.setBaseinfoformat((String) map.get("baseinfoformat"));
        // The type is the tail of the file path from the last dot, dot included: "/tmp/staff.xlsx"
        // gives ".xlsx". A path without a dot makes lastIndexOf return -1, and substring throws.
        importContext.setFileType(importContext.getFilePath().substring(importContext.getFilePath().lastIndexOf(".")));
        importContext.setEntityType(MetadataServiceHelper.getDataEntityType(importContext.getMainFormId()));
        importContext.setTask(this);
        importContext.setFormView(initFormView((String) map.get("pageId"), (String) map.get("formId")));
        // A missing flag becomes the text "null", which parses as false.
        importContext.setHasMergeColumn(Boolean.parseBoolean(String.valueOf(map.get("hasMergeColumn"))));
        importContext.setCaptions((List<KeyValue>) map.get("entryHeader"));
        importContext.setEntryName((String) map.get("entryName"));
        // The sheet names arrive as JSON array text; for example, ["Sheet1"] becomes a one-element
        // list.
        importContext.setEffectSheetNames(JSONObject.parseArray((String) map.get("effectSheetNames"), String.class));
        // "id" is added as a unique field on top of whatever the context already holds.
        importContext.getUniqueFields().add("id");
        importContext.setBdFieldMainPropName(MethodUtil.getEntityBdMainProp(importContext.getMainFormId()));
        // This must come after the entity type and form view setters, since plugin creation reads
        // both from the context.
        initUserPlugin(importContext, (String) map.get("importPlugin"));
        AfterInitContextDto dto = new AfterInitContextDto(importContext);
        // Fired last, so that plugins see the fully filled context.
        HREntryImpPluginEngine.fireImptPluginEvent(importStart, "afterInitContext", dto);
    }

    private IFormView initFormView(String pageId, String mainFormId) {
        IFormView view = SessionManager.getCurrent().getView(pageId);
        if (view == null) {
            // 后台无法获取前台的view，但是需要这个view的engine，故创建一个新的view保证获取到formController
            view = HIESUtil.createEntityFormView(mainFormId);
        }
        // The controller's listener is registered for both the session view and a newly created
        // one.
        IFormController srv = (IFormController)view.getService(IFormController.class);
        srv.registerListener();
        return view;
    }

    /**
     * 初始化其他参数
     *
     * @param map
     * @return
     */
    private Map<String, Object> initExtOption(Map<String, Object> map) {
        // userStartTime is copied as given, so it may be null. extParam is kept as its JSON text,
        // which the plugins and event args read, and submitOP is fixed to "save".
        Map<String, Object> option = new HashMap<>();
        option.put("userStartTime", map.get("userStartTime"));
        option.put("extParam", (String) map.get("extParam"));
        option.put("submitOP", "save");
        return option;
    }

    /**
     * 初始化用户插件实例
     *
     * @param entryImportContext
     * @param importPlugins
     */
    private void initUserPlugin(EntryImportContext entryImportContext, String importPlugins) {
        // The plugins are built from the plugin text plus the extParam, custom parameters, entity
        // name, entry key, form view and model already in the context.
        List<HREntryImportPlugin> hrImportPlugin = UserEntryImportPluginUtil.getHREntryImportPlugin(importPlugins,
                (String) entryImportContext.getExtOption().get("extParam"),
                entryImportContext.getCustomParams(),
                entryImportContext.getEntityType().getName(),
                entryImportContext.getEntryKey(),
                entryImportContext.getFormView(),
                entryImportContext.getFormView().getModel());
        entryImportContext.setUserPluginInstances(hrImportPlugin);
    }
}
