/*
 * Serves three spreadsheet jobs for an entity's entry table: building an import template, checking
 * an uploaded template's layout, and starting an export. Each method starts with a successful
 * Result. Any exception turns it into a failure with code "999" and the exception message, so
 * callers read outcomes from the Result, not from thrown errors. The template and validation paths
 * load user import plugins and fire events on them around the core work. The export path puts the
 * caller's RequestContext on the current thread, fills an EntryExpStarter from the parameters and
 * then starts it.
 */
package kd.hrmp.hies.entry.mservice;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;
import com.kingdee.bos.qing.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.KeyValue;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.permission.api.HasPermOrgResult;
import kd.hr.hies.common.dto.Result;
import kd.hr.hies.common.enu.OprType;
import kd.hr.hies.common.util.ExcelStyleUtil;
import kd.hr.hies.common.util.MethodUtil;
import kd.hr.impt.business.ImportServiceHelper;
import kd.hrmp.hies.entry.business.ExportEntryDataHelper;
import kd.hrmp.hies.entry.business.template.EntryExcelTemplateGenerator;
import kd.hrmp.hies.entry.common.plugin.expt.HREntryExportPlugin;
import kd.hrmp.hies.entry.common.plugin.expt.UserEntryExportPluginUtil;
import kd.hrmp.hies.entry.common.plugin.impt.BeforeCreateHeaderColumnEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.BeforeCreateTemplateEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.HREntryImpPluginEngine;
import kd.hrmp.hies.entry.common.plugin.impt.HREntryImportPlugin;
import kd.hrmp.hies.entry.common.plugin.impt.UserEntryImportPluginUtil;
import kd.hrmp.hies.entry.core.init.EntryExpStarter;
import kd.hrmp.hies.entry.core.validate.EntryTemplateValidator;
import kd.hrmp.hies.entry.mservice.api.IEntryService;

public class EntryServiceImpl implements IEntryService {

    private static final Log log= LogFactory.getLog(EntryServiceImpl.class);


    @Override
    public Result downLoadTemplate(Map<String, Object> params) {
        // The result stays successful unless the catch block below runs.
        Result result = new Result();
        result.setSuccess(true);
        try {
            log.info("downLoadTemplate_params:" + JSONObject.toJSONString(params));
            String entryKey=ExportEntryDataHelper.getEntryKey(params);
            // A missing entry key stops the method before any plugin or view work. The
            // KDBizException is caught below, so the caller gets success=false with this message.
            if(StringUtils.isEmpty(entryKey)){
                throw  new KDBizException(ResManager.loadKDString("请先配置操作参数。","EntryServiceImpl_0",
                        "hrmp-hies-entry"));
            }
            log.info("HREntryImportStartPlugin entryKey:{}", entryKey);
            String entityId = (String)params.get("formId");
            // The parent view is rebuilt from the page id. Its model supplies the entity display
            // name and entry name used in the file name, and it is handed to the plugins.
            IFormView parentView = MethodUtil.initFormView((String)params.get("pageId"));
            List<HREntryImportPlugin> hrTemplatePlugin = UserEntryImportPluginUtil.getHREntryImportPlugin((String)params.get("importPlugin"), (String)params.get("extParam"),null,entityId,entryKey, parentView, parentView.getModel());
            BeforeCreateTemplateEventArgs args = new BeforeCreateTemplateEventArgs((String)params.get("extParam"));
            // The plugins see the template event before the captions are built. args is kept
            // because its getDisplayBdSheets() is passed to the generator at the end.
            HREntryImpPluginEngine.fireImptPluginEvent(hrTemplatePlugin, "beforeCreateTemplate", args);
            List<KeyValue> captions =ExportEntryDataHelper.getExpHeader(params, parentView, (String)params.get("baseinfoformat"));
            BeforeCreateHeaderColumnEventArgs headerArgs = new BeforeCreateHeaderColumnEventArgs((String)params.get("extParam"));
            // The computed header captions go into the event args, so header-column plugins
            // receive them before the generator does.
            headerArgs.setHeaderWriterFormats(captions);
            HREntryImpPluginEngine.fireImptPluginEvent(hrTemplatePlugin, "beforeCreateHeaderColumn", headerArgs);
            // The organisations the user may access for this entity under the given app id are
            // passed to the generator.
            HasPermOrgResult hasPermOrg = ImportServiceHelper.getEntityHasPermOrg(entityId, (String)params.get("ServiceAppId"));
            Map<String, Object> mapParam = Maps.newHashMapWithExpectedSize(3);
            // The generator reads the plugin list and the IMPORT operation type from this map.
            mapParam.put("userPlugins", hrTemplatePlugin);
            mapParam.put("source", OprType.IMPORT.getValue());
            String yyyyMMdd = (new SimpleDateFormat("yyyyMMdd")).format(new Date());
            // There are three placeholders: the entity display name, the entry name, and month
            // plus day. substring(4) drops the year from the eight-character yyyyMMdd string,
            // leaving MMdd.
            String fileName = String.format(ResManager.loadKDString("数据模板_%1$s_%2$s_%3$s","HREntryImportStartPlugin_8","hrmp-hies-entry"),new Object[] { parentView.getModel().getDataEntityType().getDisplayName().getLocaleValue(),ExportEntryDataHelper.getEntryName(entryKey,parentView.getModel()),yyyyMMdd.substring(4) });
            EntryExcelTemplateGenerator exporter = new EntryExcelTemplateGenerator(ExportEntryDataHelper.getEntryName(entryKey,parentView.getModel()),captions,true,entityId,fileName,parentView);
            // The sheet style is built from the generator's own workbook, so the generator has to
            // exist first.
            exporter.setExportSheetStyle(ExcelStyleUtil.getGlobalSheetStyle(exporter.getWb()));
            exporter.setEntryKey(entryKey);
            exporter.setMapParam(mapParam);
            exporter.setHasPermOrg(hasPermOrg);
            exporter.setEntryExpStarter(new EntryExpStarter());
            // The generator returns a URL, and it becomes the result data.
            String url = exporter.generateEntryImportExcelTemplate(entryKey,params, parentView, null ,args.getDisplayBdSheets());
            result.setData(url);
        } catch (Exception e) {
             log.error(e);
             result.setSuccess(false);
             result.setCode("999");
             result.setMsg(e.getMessage());
        }
       return result;
    }

    public Result entryTemplateValidate(String firstSheetName,String pageMainEntityNum,String entryKey,boolean hasMergeRow,
                                        String importPlugin,String extParam,Map<Integer, Collection<String>> data){
        Result result = new Result();
        result.setSuccess(true);
        try {
            // Plugins are loaded without a view or model, because validation works only from the
            // sheet data and names.
            List<HREntryImportPlugin> hrImportPlugin = UserEntryImportPluginUtil.getHREntryImportPlugin(importPlugin, extParam, null, pageMainEntityNum,entryKey,null,null);
            // Fields that plugins mark here are skipped by the validator.
            List<String> ignoreValidateField = EntryTemplateValidator.fireBeforeTemplateValidationEvent(hrImportPlugin, extParam);
            // This list is passed to validate and then to the after-validation event along with
            // the validator's message.
            Collection<String> entryFields = new LinkedList();
            String msg = (new EntryTemplateValidator(firstSheetName, pageMainEntityNum,entryKey,hasMergeRow)).validate(data, ignoreValidateField, entryFields);
            String errMsg = EntryTemplateValidator.fireAfterTemplateValidateEvent(entryFields, msg, extParam, hrImportPlugin);
            // Failure depends only on the message the after-validation event returns. So the
            // validator's own message reaches the caller only as that event passes it on.
            if (StringUtils.isNotEmpty(errMsg)) {
                result.setCode("999");
                result.setSuccess(false);
                result.setMsg(errMsg);
            }
        } catch (Exception e) {
            log.error(e);
            result.setSuccess(false);
            result.setCode("999");
            result.setMsg(e.getMessage());
        }
        return result;
    }


    public Result startExportExcel(Map<String, Object> params){
        Result result = new Result();
        result.setSuccess(true);
        try {
            log.info("startExportExcel_params:" + JSONObject.toJSONString(params));
            EntryExpStarter entryExpStarter=new EntryExpStarter();
            // The context may arrive as a RequestContext object or in string form. The string is
            // parsed as JSON. Either way it is set on the current thread, so RequestContext.get()
            // below returns it.
            Object sourceRc = params.get("requestContext");
            if (sourceRc instanceof RequestContext) {
                RequestContext.set((RequestContext)sourceRc);
            } else {
                RequestContext.set(JSONObject.parseObject(sourceRc.toString(), RequestContext.class));
            }
            entryExpStarter.setRc(RequestContext.get());
            // The trace id is synced only after the context is installed, because it is taken from
            // that context.
            MethodUtil.syncRequestTraceId(RequestContext.get());
            entryExpStarter.setStartTime(System.currentTimeMillis());
            entryExpStarter.setTotalRow((Integer)params.get("totalRow"));
            IFormView iFormView = MethodUtil.initFormView((String)params.get("pageId"));
            // customParams is a JSON string. The entity id and the export plugin names are read
            // from this parsed map, not from params directly.
            entryExpStarter.setCustomParams(JSONObject.parseObject((String)params.get("customParams"), Map.class));
            entryExpStarter.setEntityId((String)entryExpStarter.getCustomParams().get("formId"));
            entryExpStarter.setFormView(iFormView);
            entryExpStarter.setTaskId((String)params.get("taskPkId"));
            entryExpStarter.setSheetName((String)params.get("sheetName"));
            entryExpStarter.setDownLoadFileName((String)params.get("downLoadFileName"));
            // The export plugins are created with the starter already holding the context, view,
            // task and sheet settings. They are then attached to the starter before start().
            List<HREntryExportPlugin> hrEntryExportPlugin = UserEntryExportPluginUtil.getHREntryExportPlugin((String)entryExpStarter.getCustomParams().get("exportPlugin"), entryExpStarter);
            entryExpStarter.setUserPluginInstances(hrEntryExportPlugin);
            // The result reports only failures thrown while the starter is set up or while start()
            // runs.
            entryExpStarter.start();
        }catch (Exception e){
            log.error(e);
            result.setSuccess(false);
            result.setCode("999");
            result.setMsg(e.getMessage());
        }
        return result;
    }
}
