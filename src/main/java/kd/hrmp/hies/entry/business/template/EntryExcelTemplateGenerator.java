/*
 * Builds an Excel workbook for one entry of a form, either as an empty import template or filled
 * with the entry's rows, and returns a download url through the inherited saveExcelFile. Both
 * public paths run initFields, genHeader and setDropdownSheet in that order. The header puts the
 * list and entry identifiers in rows 0–2, the field keys in row 3 and the possibly nested titles
 * from row 4. setDropdownSheet fills a hidden dictionary sheet, attaches list validations and
 * records the combo value-to-name maps in itemMap, which formatValue later reads. The export path
 * turns each entry row into per-column value/style maps through convertData and formatValue, fires
 * beforeWriteData with them, and only then writes cells. Callers must first set entryKey,
 * entryExpStarter and exportSheetStyle through the setters, plus mapParam and hasPermOrg whenever
 * basedata columns exist, because the constructor leaves them unset.
 */
package kd.hrmp.hies.entry.business.template;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.datamodel.KeyValue;
import kd.bos.entity.datamodel.ListField;
import kd.bos.entity.plugin.args.SensitiveArgs;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BigIntProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.MainOrgProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MulComboProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.TimeProp;
import kd.bos.exception.KDBizException;
import kd.bos.ext.hr.metadata.prop.IQueryProp;
import kd.bos.form.IFormView;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.plugin.IExportEntryPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.FieldControlRule;
import kd.bos.permission.api.FieldControlRules;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hbp.common.cache.IHRAppCache;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hies.business.export.ExportSheetStyle;
import kd.hr.hies.business.export.F7BdWriteFormat;
import kd.hr.hies.business.impt.GenImportTplHeaderWriter;
import kd.hr.hies.common.constant.ImportCacheKeyType;
import kd.hr.hies.common.enu.OprType;
import kd.hr.hies.common.util.ExcelUtil;
import kd.hr.hies.common.util.MethodUtil;
import kd.hr.hies.common.util.SensitiveFiledUtil;
import kd.hr.impt.business.ImportServiceHelper;
import kd.hr.impt.business.template.ExcelTemplateGenerate;
import kd.hrmp.hies.entry.business.ExportEntryDataHelper;
import kd.hrmp.hies.entry.common.plugin.EntryBaseAfterQueryRefBdEventArgs;
import kd.hrmp.hies.entry.common.plugin.EntryBaseBeforeQueryRefBdEventArgs;
import kd.hrmp.hies.entry.common.plugin.expt.BeforeWriteDataEventArgs;
import kd.hrmp.hies.entry.common.plugin.expt.UserEntryExportPluginEngine;
import kd.hrmp.hies.entry.common.plugin.impt.AfterQueryRefBdEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.BeforeQueryRefBdEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.HREntryImpPluginEngine;
import kd.hrmp.hies.entry.common.util.EntryImportUtil;
import kd.hrmp.hies.entry.core.init.EntryExpStarter;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataValidation;
import org.apache.poi.ss.usermodel.DataValidationConstraint;
import org.apache.poi.ss.usermodel.DataValidationHelper;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellRangeAddressList;
import org.apache.poi.ss.util.CellUtil;
import org.apache.poi.xssf.streaming.SXSSFCell;
import org.apache.poi.xssf.streaming.SXSSFRow;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFDataValidation;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTWorksheet;

/**
 * 生成导入模板
 */
public class EntryExcelTemplateGenerator extends ExcelWriter {

    private static final Log LOGGER = LogFactory.getLog(EntryExcelTemplateGenerator.class);
    /**
     * View of the calling form: the constructor takes its app id to load field control rules, and
     * formatValue reads its entity type's main-org field name to pick the rule for each row.
     */
    private IFormView parentView;

    /**
     * Main sheet: header rows from index 0, then one data row per exported entry row below the
     * header.
     */
    private SXSSFSheet sheet;

    /**
     * 字典sheet，用来进行综合查询基础资料的数据，最后会将该sheet进行影藏。
     */
    private SXSSFSheet dropdownSheet;

    /**
     * Column definitions. For a plain column, key is the field key, value the title text and seq
     * the column index; for a grouped column, value is a KeyValue whose key is the group title and
     * whose value is the List<KeyValue> of child columns, which may hold groups again. extend
     * optionally carries the width hints read by createHeaderCell.
     */
    private List<KeyValue> fieldCaptions;
    private String fileName;

    /**
     * 导入导出过程的任务缓存，用于读取导出状态和写入导出进度。
     */
    private IHRAppCache cache;

    /**
     * Supplies the task id for the progress and stop cache keys, the displayBdSheets set, and the
     * value passed to saveExcelFile through getRc(); both generator paths dereference it, so it
     * must be set first.
     */
    private EntryExpStarter entryExpStarter;

    /**
     * 定义数据条件的排除内容，导出的Excel单元格数据为null或该以下set中的内容，Excel中为空
     */
    private Set<Object> exSet;

    /**
     * 导出样式
     */
    private ExportSheetStyle exportSheetStyle;

    /**
     * Index of the last row filled on the main sheet. It starts at 4, or 5 when any grouped column
     * exists, and is incremented before each data row, so data begins at row index 5 or 6 (Excel
     * rows 6 or 7).
     */
    private int rowNum = 0;
    /**
     * Deepest header title row index reached by createFieldTitleRow; with one level of grouping it
     * ends at 5. genHeader stretches shallower plain titles down to this row.
     */
    private int rowCount = 0;
    /**
     * Entry whose fields and rows are used; initFields reads only this field, not the entryKey
     * argument of the generator methods, so setEntryKey must be called beforehand.
     */
    private String entryKey;

    private String entityId;
    private String entryName;
    /**
     * 缓存下拉数据的转换，key为字段名称，value为对应值与名称的映射
     */
    private Map<String, Map<String, String>> itemMap;
    /**
     * Properties of the entry entity keyed by property name, filled by initFields; setField and
     * convertData look them up by the part of a column key before the first dot.
     */
    private Map<String, IDataEntityProperty> fields;
    private FieldControlRules fieldControlRules;
    private SensitiveArgs sensitiveArgs;
    /**
     * Caller parameters; the code reads the keys source (import or export, choosing which plugin
     * events fire), userPlugins, extParam and appId.
     */
    private Map<String, Object> mapParam;
    /**
     * Organisation permission result; when it does not grant all orgs, dropdown and display-sheet
     * queries get an org or data-rule filter. It is dereferenced without a null check while
     * basedata columns are processed.
     */
    private HasPermOrgResult hasPermOrg;
    /**
     * When true, basedata dropdown queries also accept records whose enable flag is 0, not only 1.
     * Initialised from the system parameter importdisable.
     */
    private Boolean useDisableData;
    private DynamicObject sysparam;
    /**
     * Result of hasMergeColumn() stored once; createDropDownSheet calls the method again instead
     * of reading this.
     */
    private boolean hasMergeColumn;
    /**
     * Upper bound on dropdown list size: a list with more entries than this gets no dictionary
     * column and no validation at all.
     */
    private int maxShowNum;


    /**
     * Returns the workbook inherited from ExcelWriter, in which every sheet of this generator is
     * created.
     */
    public SXSSFWorkbook getWb() {
        return wb;
    }

    /**
     * 构造函数
     * @param sheetName 页签名称
     * @param fieldCaptions 导出列 表头标题
     * @param forList 是否列表导出
     * @param fileName 导出文件名
     */
    public EntryExcelTemplateGenerator(String sheetName, List<KeyValue> fieldCaptions, boolean forList,
                                       String entityId, String fileName, IFormView parentView) {
        // Only list-style export is accepted; any other call fails before a sheet is created.
        if (!forList) {// 暂时不支持(错误的提示)
            throw new KDBizException(ResManager.loadKDString("单据体暂时不支持融合列导出。", "ListExporter_0", "bos-export"));
        }
        this.parentView = parentView;
        // The main sheet is created before the dictionary sheet, so it has the lower sheet index.
        this.sheet = this.wb.createSheet(sheetName);
        this.entryName = sheetName;
        this.entityId = entityId;
        // 创建字典的sheet
        this.dropdownSheet = this.wb.createSheet(sheetName + "DDM");
        // Must be assigned before hasMergeColumn() below, which iterates it.
        this.fieldCaptions = fieldCaptions;
        // 导入从第几行开始，这里是判断是否有合并单元格了
        this.rowNum = this.hasMergeColumn() ? 5 : 4;
        this.hasMergeColumn = this.hasMergeColumn();
        this.fileName = fileName;
        this.cache = HRAppCache.get("hies");
        // Formatted values that leave a cell blank: zero-like numbers, -1, the literal "null" that
        // String.valueOf gives for a missing Integer, whitespace, null and empty. For example, an
        // integer column holding 0 exports as an empty cell.
        this.exSet = Sets.newHashSet("0", "0E-10", "0.00", "-1", "null", " ", null, "");
        this.itemMap = Maps.newHashMapWithExpectedSize(16);
        // Import/export system parameters: maxshownum caps dropdown length and importdisable
        // decides whether disabled basedata is offered.
        this.sysparam = ExportEntryDataHelper.getSysparam();
        this.maxShowNum = sysparam.getInt("maxshownum");
        this.useDisableData = sysparam.getBoolean("importdisable");
        // Field control rules for this form within its app, later resolved per main org in
        // formatValue to decide masking.
        this.fieldControlRules = SensitiveFiledUtil
            .getFieldControlRulesByForm(parentView.getFormShowParameter().getAppId(), entityId);
        // Built with this generator as its source and handed to every de-sensitising call in
        // formatValue.
        this.sensitiveArgs = new SensitiveArgs(this);
    }

    public Boolean getUseDisableData() {
        return useDisableData;
    }

    public void setUseDisableData(Boolean useDisableData) {
        this.useDisableData = useDisableData;
    }

    public HasPermOrgResult getHasPermOrg() {
        return hasPermOrg;
    }

    public void setHasPermOrg(HasPermOrgResult hasPermOrg) {
        this.hasPermOrg = hasPermOrg;
    }

    public Map<String, Object> getMapParam() {
        return mapParam;
    }

    public void setMapParam(Map<String, Object> mapParam) {
        this.mapParam = mapParam;
    }

    public void setEntryKey(String entryKey) {
        this.entryKey = entryKey;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public SXSSFSheet getSheet() {
        return sheet;
    }

    /**
     * 获取导出样式
     * 
     * @return
     */
    public ExportSheetStyle getExportSheetStyle() {
        return exportSheetStyle;
    }

    /**
     * 设置导出样式
     * 
     * @param exportSheetStyle
     */
    public void setExportSheetStyle(ExportSheetStyle exportSheetStyle) {
        this.exportSheetStyle = exportSheetStyle;
    }

    public EntryExpStarter getEntryExpStarter() {
        return entryExpStarter;
    }

    public void setEntryExpStarter(EntryExpStarter entryExpStarter) {
        this.entryExpStarter = entryExpStarter;
    }

    /**
     * 生成导出Excel文件
     * @param entryKey
     * @param customParams
     * @param view
     * @return
     * @throws IOException
     */
    public Map<String, Object> genExportExcel(String entryKey, Map<String, Object> customParams, IFormView view)
        throws IOException {
        try {
            // All work happens in generateExportExcelFile; any failure, checked or not, disposes
            // the streaming workbook so its temporary files are released, then rethrows the same
            // throwable.
            return this.generateExportExcelFile(entryKey, customParams, view);
        } catch (Throwable e) {
            this.wb.dispose();
            throw e;
        }
    }

    /**
     * Export path. After the header and dropdowns are built, it picks the rows: the grid's
     * selected rows when there are some, otherwise rows fetched from the model. Each row becomes a
     * map holding the entity, its target row index and a cells map keyed by column key. On every
     * row it checks the task's stop flag, and it reports progress through the cache. It fires
     * beforeWriteData with those maps and only then writes cells. The result carries total, the
     * number of rows fetched, and url.
     */
    private Map<String, Object> generateExportExcelFile(String entryKey,
                                                       Map<String, Object> customParams,
                                                       IFormView view) throws IOException {

        // 初始化 此处需要判断单据体 信息
        this.initFields();
        // 生成导出头部信息
        this.genHeader(entryKey, customParams, null, view);
        // 构建字典 sheet页签
        this.setDropdownSheet();

        int startIndex = 0;
        // Row count in the model: bounds the selection size and is the count taken without one.
        int total = view.getModel().getEntryRowCount(entryKey);
        int row = 0;
        EntryGrid grid = view.getControl(entryKey);
        // row stays 0 when nothing is selected.
        if (grid.getEntryState().getSelectedRows().length > 0) {
            row = grid.getEntryState().getSelectedRows().length;
        }
        DynamicObject[] entryEntity = null;
        // A selection is used only when its size lies between 1 and the model's row count;
        // otherwise all of the model's rows are taken.
        if (row > 0 && row <= total) {
            DynamicObject[] data = grid.getEntryData().getDataEntitys();
            int[] sel = grid.getEntryState().getSelectedRows();
            List<DynamicObject> lst = Lists.newArrayListWithExpectedSize(sel.length);
            // Selected indices address the grid's data array directly, and the selection order is
            // kept.
            for (int idx : sel) {
                DynamicObject dy = data[idx];
                lst.add(dy);
            }
            entryEntity = lst.toArray(new DynamicObject[0]);
        } else {
            try {
                entryEntity = view.getModel().getEntryEntity(entryKey, startIndex, total);
            } catch (Exception ex) {
                LOGGER.error(ex);
                // A failed fetch is logged and rethrown, so genExportExcel disposes the workbook.
                throw ex;
            }
        }
        // 为了拼接put到缓存
        Map<String, Object> statusMap = new HashMap<>(2);
        List<Map<String, Object>> rows = new ArrayList<>(entryEntity.length);
        // Number fetched; it is reported as total even when a stop request ends the loop early.
        int totalCount = entryEntity.length;
        for (int idx = 0; idx < entryEntity.length; idx++) {
            // Incremented before the row is used, so the first data row sits one below the
            // starting value.
            rowNum++;
            DynamicObject obj = entryEntity[idx];
            Map<String, Object> rowMap = Maps.newHashMapWithExpectedSize(fields.size());
            rowMap.put("obj", obj);
            rowMap.put("rowNum", rowNum);
            // 查询导出的状态
            String statusCachePath = MethodUtil.getTaskCachePath(entryExpStarter.getTaskId(), ImportCacheKeyType.EXPORT, "status");
            // The stop flag is read for every row; a stored value of stop ends the loop, and the
            // rows gathered so far are still written and saved.
            String status = cache.get(statusCachePath, String.class);
            if (HRStringUtils.equals("stop", status)) {
                break;
            }
            // Progress is stored every 20 rows, before that row is converted: with 200 rows, idx
            // 40 gives 40 * 100 / 200 = 20. The first store, at idx 0, is 0.
            if (idx % 20 == 0) {
                int progress = idx * 100 / totalCount;
                statusMap.put("progress", progress);
                String taskCachePath = MethodUtil.getTaskCachePath(entryExpStarter.getTaskId(), ImportCacheKeyType.EXPORT, "processing");
                cache.put(taskCachePath, statusMap);
            }

            // Properties present on this row's type; convertData leaves a column blank when its
            // first-level key is missing here, unless the key ends with _id.
            DataEntityPropertyCollection properties = obj.getDynamicObjectType().getProperties();
            // 创建单元格
            Map<String, Object> cellsMap = Maps.newHashMapWithExpectedSize(fields.size());
            for (int i = 0; i < fieldCaptions.size(); i++) {
                KeyValue colInfo = fieldCaptions.get(i);
                // Grouped column: each child becomes its own cell, since only leaf columns carry
                // data.
                if (colInfo.value instanceof KeyValue) {
                    List<KeyValue> merge = (List<KeyValue>) ((KeyValue) colInfo.value).value;
                    // 为融合列
                    for (KeyValue kv : merge) {
                        Map<String, Object> convertData = this.convertData(obj, kv.key, kv.seq, properties);
                        cellsMap.put(kv.key, convertData);
                    }
                } else {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> convertData = this.convertData(obj, colInfo.key, colInfo.seq, properties);
                    // Cells are keyed by column key, so two columns sharing a key keep only the
                    // later one.
                    cellsMap.put(colInfo.key, convertData);
                }
            }
            rowMap.put("cells", cellsMap);
            rows.add(rowMap);
        }
        // The plugin sees the same rows list that is written afterwards, so edits to that list or
        // its maps change the output.
        BeforeWriteDataEventArgs args = new BeforeWriteDataEventArgs(entryExpStarter);
        args.setRows(rows);
        // 执行数据写入前插件
        UserEntryExportPluginEngine.fireUserPluginEvent(entryExpStarter, "beforeWriteData", args);
        rows.forEach(rowMap -> {
            Integer rowNum = (Integer)rowMap.get("rowNum");
            // Uses the row index saved during conversion, not the current rowNum.
            SXSSFRow erow = this.getRow(this.sheet, rowNum);
            Map<String, Object> cellsMap = (Map<String, Object>)rowMap.get("cells");
            // Each cell map carries its own column (seq), style and value.
            cellsMap.values().forEach(cells -> this.writeDataCell(erow, (Map<String, Object>)cells));
        });
        Map<String, Object> result = Maps.newHashMapWithExpectedSize(4);
        // Hides the dictionary sheet that feeds the dropdown validations.
        this.wb.setSheetHidden(this.wb.getSheetIndex(this.dropdownSheet), true);
        // Low-level sheet record, used below to set the declared used range by hand: A1 up to the
        // label of the leaf-column count and the physical row count.
        CTWorksheet ctSheet = this.wb.getXSSFWorkbook().getSheet(this.sheet.getSheetName()).getCTWorksheet();
        // Display sheets come from the starter here, whereas the template path receives them as an
        // argument.
        this.processDisplayBdSheets(this.getEntryExpStarter().getDisplayBdSheets());
        // 需要判断融合列
        ctSheet.getDimension().setRef("A1:" + ExcelTemplateGenerate.getColumnLabel(this.statisticsColumnCount(this.fieldCaptions)) + (this.sheet.getPhysicalNumberOfRows()));
        MainEntityType listEntityType = view.getModel().getDataEntityType();
        // 导出Excel文件&获取下载url
        String url = this.saveExcelFile(listEntityType, this.fileName, null, entryExpStarter.getRc());
        result.put("total", totalCount);
        result.put("url", url);
        return result;
    }

    /**
     * 生成导入模板
     * @param customParams
     * @param parentView
     * @param plugin
     * @param displayBdSheets
     * @return
     * @throws IOException
     */
    public String generateEntryImportExcelTemplate(String entryKey, Map<String, Object> customParams,
                                                   IFormView parentView, IExportEntryPlugin plugin, Set<String> displayBdSheets) throws IOException {
        // 初始化模板需要使用到的字段
        this.initFields();
        // 生成导出头部信息
        this.genHeader(entryKey, customParams, plugin, parentView);
        // 构建字典 sheet页签
        this.setDropdownSheet();
        // 将字典页签设置为影藏
        this.wb.setSheetHidden(this.wb.getSheetIndex(this.dropdownSheet), true);
        // 获取工作表底层对象，用于更新数据范围
        CTWorksheet ctSheet = this.wb.getXSSFWorkbook().getSheet(this.sheet.getSheetName()).getCTWorksheet();
        // 处理基础资料需要独立页签的内容
        this.processDisplayBdSheets(displayBdSheets);
        // 需要判断融合列
        ctSheet.getDimension().setRef("A1:" + ExcelTemplateGenerate.getColumnLabel(this.statisticsColumnCount(this.fieldCaptions)) + (this.sheet.getPhysicalNumberOfRows()));
        // Template path: the same header, dropdown, hidden-sheet, display-sheet and dimension
        // steps as the export path, but with no data rows, so the main sheet holds only header
        // rows. The entryKey argument is not read by initFields, which uses the value given to
        // setEntryKey.
        MainEntityType listEntityType = parentView.getModel().getDataEntityType();
        // 导出Excel文件--返回导出链接
        return this.saveExcelFile(listEntityType, this.fileName, plugin, entryExpStarter.getRc());
    }

    /**
     * For each requested field key that is a basedata property, builds an F7BdWriteFormat (sheet
     * named after the field's display name, number set to the property name) filled with the
     * referenced records' numbers and names, and writes it as its own sheet through
     * GenImportTplHeaderWriter. Keys that are absent or not basedata are skipped; a null or empty
     * set does nothing.
     */
    private void processDisplayBdSheets(Set<String> displayBdSheets) {
        if (ObjectUtils.isEmpty(displayBdSheets)) {
            // 为空
            return;
        }
        // 独立页签生成
        for (String fieldStr : displayBdSheets) {
            IDataEntityProperty property = this.fields.get(fieldStr);
            if (!(property instanceof BasedataProp)) {
                continue;
            }
            BasedataProp baseProp = ((BasedataProp) property);
            F7BdWriteFormat f7BdWriteFormat = new F7BdWriteFormat();
            f7BdWriteFormat.setSheetName(baseProp.getDisplayName().getLocaleValue());
            // 设置子页签的 FieldName = 字段名称_标识
            f7BdWriteFormat.setNumber(baseProp.getName());
            f7BdWriteFormat.setBaseEntityId(baseProp.getBaseEntityId());
            // 设置多语，在后续表头填充时进行赋值。
            Map<String, String> propText = MethodUtil.getBdNumberNameText(baseProp);
            f7BdWriteFormat.setHeadNameText(propText.get("name"));
            f7BdWriteFormat.setHeadNumberText(propText.get("number"));
            // 数据处理
            this.buildBaseDataForSheet(this.entityId, baseProp.getBaseEntityId(), baseProp, false, this.mapParam, this.hasPermOrg,
                f7BdWriteFormat);
            // 写入表头信息
            GenImportTplHeaderWriter.writeHeaderForBaseDataF7(this.wb, "", f7BdWriteFormat, this.exportSheetStyle);
        }
    }

    /**
     * Queries the basedata entity entityName for its number and name fields and stores them as two
     * parallel lists in f7BdWriteFormat. Filters: enable flag 1 (or 0 too with useDisableData),
     * status other than A, current version for entities with history, the entity's data-init
     * filter, and, without all-org permission, either the main-org filter or the basedata data
     * rule of the main entity. When the query returns nothing, the lists are not set at all.
     */
    private void buildBaseDataForSheet(String mainEntityName, String entityName, IDataEntityProperty prop,
                                       boolean useDisableData, Map<String, Object> mapParam, HasPermOrgResult hasPermOrg,
                                       F7BdWriteFormat f7BdWriteFormat) {
        // bdMainProp supplies the enable and status field names even for HR person fields.
        Map<String, Object> bdMainProp = MethodUtil.getBdMainProp(entityName);
        String nameField = null;
        boolean isHrPersonField = false;
        String numberField;
        // HR person query fields take their number and name field names from the HR person main
        // property map instead of the basedata one.
        if (prop instanceof IQueryProp) {
            isHrPersonField = true;
            Map<String, Object> hrPersonMainProp = MethodUtil.getHRPersonMainProp(entityName);
            nameField = ((String) hrPersonMainProp.get("name"));
            numberField = ((String) hrPersonMainProp.get("number"));
        } else {
            nameField = ((String) bdMainProp.get("name"));
            numberField = ((String) bdMainProp.get("number"));
        }
        // getOrDefault with null: an entity without an enable field gets no enable filter.
        String enableProp = ((String) bdMainProp.getOrDefault("enable", null));
        String statusProp = ((String) bdMainProp.get("status"));
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entityName);
        // Neutral 1 = 1 filter, so the and() calls below have a base when the entity has no enable
        // property.
        QFilter filter = new QFilter("1", "=", 1);
        if (StringUtils.isNotEmpty(enableProp)) {
            // Replaces the neutral filter; with useDisableData the enable flag may also be 0. The
            // caller here passes false.
            filter = new QFilter(enableProp, "=", "1");
            if (useDisableData) {
                filter.or(new QFilter(enableProp, "=", "0"));
            }
        }
        if (StringUtils.isNotEmpty(statusProp)) {
            filter.and(new QFilter(statusProp, "!=", "A"));
        }
        // Entities with history keep several versions per record; only the current one is listed.
        boolean hasHis = ImportServiceHelper.hasHis(entityName);
        // 有历史数据，查询当前版本
        if (hasHis) {
            filter.and(new QFilter("iscurrentversion", "=", "1"));
        }
        QFilter dataInitQFilter = MethodUtil.getDataInitQFilter(entityName);
        if (dataInitQFilter != null) {
            filter.and(dataInitQFilter);
        }
        //所有组织查询权限判断
        if (!hasPermOrg.hasAllOrgPerm()) {
            if (prop instanceof MainOrgProp) {
                QFilter mainOrgQfilter = ImportServiceHelper.getMainOrgQfilter(hasPermOrg);
                if (mainOrgQfilter != null) {
                    filter.and(mainOrgQfilter);
                }
            } else {
                // 基础资料字段的数据规则过滤
                QFilter bdPermQfilter = ImportServiceHelper
                    .getDataRuleForBdProp(mainEntityName, (String) mapParam.get("appId"), "47150e89000000ac", prop);
                if (bdPermQfilter != null) {
                    filter.and(bdPermQfilter);
                }
            }
        }
        // Only non-empty field names are selected; the set keeps a field from being selected twice
        // if name and number are the same field.
        Set<String> fields = new HashSet<>(16);
        if (StringUtils.isNotEmpty(nameField)) {
            fields.add(nameField);
        }
        if (StringUtils.isNotEmpty(numberField)) {
            fields.add(numberField);
        }
        QFilter[] qFilters = new QFilter[] {filter};
        String selectFields = String.join(",", fields);
        DynamicObjectCollection collection = helper.queryOriginalCollection(selectFields, qFilters);
        // No matching records: returns without setting the value lists.
        if (ObjectUtils.isEmpty(collection)) {
            return;
        }
        List<String> numbers = new ArrayList<>(collection.size());
        List<String> names = new ArrayList<>(collection.size());
        // A missing number or name field yields an empty string in that list, so both lists keep
        // the same length and index i describes the same record.
        for (DynamicObject item : collection) {
            String numberValue = "";
            String nameValue = "";
            if (StringUtils.isNotEmpty(numberField)) {
                numberValue = item.getString(numberField);
            }
            if (StringUtils.isNotEmpty(nameField)) {
                nameValue = item.getString(nameField);
            }
            numbers.add(numberValue);
            names.add(nameValue);
        }
        f7BdWriteFormat.setNumberValList(numbers);
        f7BdWriteFormat.setNameValList(names);
    }

    /**
     * 获取列（含融合列）的总数
     * @param captionList
     * @return
     */
    private int statisticsColumnCount(List<KeyValue> captionList) {
        // Counts leaf columns recursively: captions [A, group(B, C), D] give 1 + 2 + 1 = 4. Used
        // for the sheet's declared dimension.
        int totalCount = 0;
        for (int i = 0; i < captionList.size(); i++) {
            KeyValue colInfo = captionList.get(i);
            if (colInfo.value instanceof KeyValue) {
                totalCount += statisticsColumnCount((List<KeyValue>) ((KeyValue) colInfo.value).value);
            } else {
                totalCount++;
            }
        }
        return totalCount;
    }

    /**
     * 生成导入模板的Sheet中的头部信息。
     */
    private void genHeader(String entryKey, Map<String, Object> customParams,
                           IExportEntryPlugin plugin, IFormView formView) {
        // 设置列表的默认格式
        this.setDefaultColumnStyle();
        // A1单元格存储导入的Bid，类型，公式，列表名称和表单名称
        this.createHeaderCell(customParams.get("ListName") + " # " + customParams.get("formId"), null, 0,
                this.exportSheetStyle.getTplCodeRowTextStyle(),0);
        // B1单元格存储是新增并更新还是仅新增
        this.createHeaderCell(ResManager.loadKDString("新增并更新", "EntryExcelTemplateGenerator_1", "hrmp-hies-entry"), null,
                0,  this.exportSheetStyle.getTplCodeRowTextStyle(),1);
        // Row 1, column 0: entry display name and entry key joined by #; row 0 already holds the
        // list name and formId in A1 and the operation label in B1.
        String rowName = this.entryName + "#" + entryKey;
        this.createHeaderCell(rowName, null, 1, this.wb.createCellStyle(), 0);
        // Row 2: tip that starred titles are required.
        String tip = ResManager.loadKDString("带星号（*）的字段为必录字段\n",
                "EntryExcelTemplateGenerator_3", "hrmp-hies-entry");
        this.createHeaderCell(tip, null, 2, this.exportSheetStyle.getTextHighLightStyle(), 0);
        // 字段Bid列表
        this.createFieldNamesRow(this.fieldCaptions, 3); // 设置隐藏行
        // Maps each leaf column's seq to the row index where its title was written, filled by
        // createFieldTitleRow starting at row 4; row 3 above holds the raw field keys.
        Map<Integer, Integer> titleRowMergedRegionInfo = Maps.newHashMapWithExpectedSize(this.fieldCaptions.size());
        // 字段名称列表----获取表配置表格标题
        this.createFieldTitleRow(this.fieldCaptions, 4, titleRowMergedRegionInfo);
        // After all titles exist, rowCount is the deepest title row. A leaf written above it is
        // merged down: with a group at row 4 and its children at row 5, a plain column titled at
        // row 4 becomes one cell spanning rows 4–5.
        for (Map.Entry<Integer, Integer> entry : titleRowMergedRegionInfo.entrySet()) {
            int rowIndex = entry.getValue();
            int col = entry.getKey();
            if ((this.rowCount - rowIndex) > 0) {
                // 合并纵向单元格---合并第5行（表头的最后一行），例如：表头：应休假期类型，第一行：带薪休假，第二行：应休天数，应休天数需要合并5和6
                this.addMergedRegion(rowIndex, this.rowCount, col, col);
            }
        }

    }

    /**
     * True as soon as any top-level caption is a group; nested groups need no check, since a
     * top-level group already decides the answer.
     */
    private boolean hasMergeColumn() {
        for (int i = 0; i < this.fieldCaptions.size(); i++) {
            KeyValue colInfo = fieldCaptions.get(i);
            if (colInfo.value instanceof KeyValue) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds dropdowns and combo translation maps for the current fields; it must run before rows
     * are converted, because formatValue reads itemMap.
     */
    private void setDropdownSheet() {
        this.setItem(this.fields);
    }

    /**
     * Walks the captions one grouping level deep, sending each column to setField; bdSet is shared
     * across the walk so each basedata field gets one dropdown.
     */
    private void setItem(Map<String, IDataEntityProperty> fields) {
        Set<String> bdSet = Sets.newHashSetWithExpectedSize(fields.size());
        for (KeyValue kv : this.fieldCaptions) {
            // Column keys containing _id are skipped, so id columns get no dropdown.
            if (kv.key.contains("_id")) {
                // bid 忽略
                continue;
            }
            if (kv.value instanceof KeyValue) {
                @SuppressWarnings("unchecked")
                List<KeyValue> values = (List<KeyValue>) ((KeyValue) kv.value).value;
                for (KeyValue childKv : values) {
                    this.setField(fields, childKv, bdSet);
                }
            } else {
                this.setField(fields, kv, bdSet);
            }
        }
    }

    /**
     * Chooses the dropdown type from the property of the key's first segment, so org.number and
     * org.name both resolve to org. A basedata field is handled only for the first column seen,
     * because bdSet.add returns false on repeats; combos and booleans are handled for every
     * column.
     */
    private void setField(Map<String, IDataEntityProperty> fields, KeyValue kv, Set<String> bdSet) {
        String key = kv.key;
        if (key.contains(".")) {
            // 截取第一层
            key = key.substring(0, key.indexOf('.'));
        }
        IDataEntityProperty field = fields.get(key);

        if (field instanceof BasedataProp) {
            if (!bdSet.add(key)) {
                return;
            }
            this.setBaseDataDropdown(field, kv);
        } else if (field instanceof ComboProp) {
            this.setCombo(field, kv);
        } else if (field instanceof BooleanProp) {
            this.setBoolean(kv);
        }
    }

    /**
     * Boolean columns get a two-entry list of the localised yes and no, the same texts formatValue
     * writes.
     */
    private void setBoolean(KeyValue kv) {
        List<String> inputValuesList = Lists.newArrayListWithExpectedSize(2);
        inputValuesList.add(ResManager.loadKDString("是", "EntryExcelTemplateGenerator_5", "hrmp-hies-entry"));
        inputValuesList.add(ResManager.loadKDString("否", "EntryExcelTemplateGenerator_4", "hrmp-hies-entry"));
        this.createDropDownSheet(inputValuesList, kv.seq);
    }

    /**
     * Fetches the referenced basedata records and turns their numbers and names into dropdown
     * columns. The query filter follows buildBaseDataForSheet's enable, status and version rules,
     * with the org filter only for main-org fields. Depending on source, import or export plugin
     * events fire before the query (filters read back) and after it (records read back). Returns
     * the value lists keyed by field name.
     */
    private Map<String, List<String>> setBaseDataDropdown(IDataEntityProperty field, KeyValue kv) {
        Map<String, List<String>> ret = Maps.newHashMapWithExpectedSize(3);
        BasedataProp bd = ((BasedataProp) field);
        String baseEntityId = bd.getBaseEntityId();
        // source selects import or export plugin events; with any other value no events fire and
        // no dropdown is made.
        String source = (String) this.mapParam.get("source");
        String nameField = null;
        boolean isHrPersonField = false;
        String numberField;
        Map<String, Object> bdMainProp = MethodUtil.getBdMainProp(baseEntityId);
        if (field instanceof IQueryProp) {
            isHrPersonField = true;
            Map<String, Object> hrPersonMainProp = MethodUtil.getHRPersonMainProp(baseEntityId);
            nameField = ((String) hrPersonMainProp.get("name"));
            numberField = ((String) hrPersonMainProp.get("number"));
        } else {
            nameField = ((String) bdMainProp.get("name"));
            numberField = ((String) bdMainProp.get("number"));
        }
        // A basedata entity with neither a number nor a name field stops generation with a
        // business error naming the entity.
        if (StringUtils.isEmpty(numberField) && StringUtils.isEmpty(nameField)) {
            throw new KDBizException(
                String.format(Locale.ROOT, ResManager.loadKDString("引用基础资料%s没有绑定编码或名称，无法支持引入。",
                        "EntryExcelTemplateGenerator_7", "hrmp-hies-import"), baseEntityId));
        }
        String enableProp = ((String) bdMainProp.getOrDefault("enable", null));
        String statusProp = ((String) bdMainProp.get("status"));
        // Same base-filter logic as buildBaseDataForSheet, but here useDisableData comes from the
        // system parameter.
        QFilter filter = new QFilter("1", "=", 1);
        if (StringUtils.isNotEmpty(enableProp)) {
            filter = new QFilter(enableProp, "=", "1");
            if (this.useDisableData) {
                filter.or(new QFilter(enableProp, "=", "0"));
            }
        }
        if (StringUtils.isNotEmpty(statusProp)) {
            filter.and(new QFilter(statusProp, "!=", "A"));
        }
        boolean hasHis = ImportServiceHelper.hasHis(baseEntityId);
        // 有历史数据，查询当前版本
        if (hasHis) {
            filter.and(new QFilter("iscurrentversion", "=", "1"));
        }
        // 所有组织查询权限判断
        if (!this.hasPermOrg.hasAllOrgPerm()) {
            // Only main-org fields are restricted by org permission here; other basedata fields
            // get no data-rule filter on this path.
            if (field instanceof MainOrgProp) {
                QFilter mainOrgQfilter = ImportServiceHelper.getMainOrgQfilter(this.hasPermOrg);
                if (mainOrgQfilter != null) {
                    filter.and(mainOrgQfilter);
                }
            }
        }
        Set<String> fields = new HashSet<>(16);
        if (StringUtils.isNotEmpty(numberField)) {
            fields.add(numberField);
        }
        if (StringUtils.isNotEmpty(nameField)) {
            fields.add(nameField);
        }
        QFilter[] qFilters = new QFilter[] {filter};
        EntryBaseBeforeQueryRefBdEventArgs args = null;
        // Plugin list handed to whichever engine fires, taken from mapParam.
        List userPlugins = (List) this.mapParam.get("userPlugins");
        // Before-query event: plugins get the entity, field, filters and select fields.
        if (OprType.IMPORT.getValue().equalsIgnoreCase(source)) {
            args = new BeforeQueryRefBdEventArgs((String) this.mapParam.get("extParam"));
            args.setBaseDataName(this.entityId);
            args.setEntityId(baseEntityId);
            args.setFieldId(field.getName());
            args.setFilters(qFilters);
            args.setSelectFields(fields);
            HREntryImpPluginEngine.fireImptPluginEvent(userPlugins, "beforeQueryRefBd", args);
        } else if (OprType.EXPORT.getValue().equalsIgnoreCase(source)) {
            args = new kd.hrmp.hies.entry.common.plugin.expt.BeforeQueryRefBdEventArgs(
                (String) this.mapParam.get("extParam"));
            args.setBaseDataName(this.entityId);
            args.setEntityId(baseEntityId);
            args.setFieldId(field.getName());
            args.setFilters(qFilters);
            args.setSelectFields(fields);
            UserEntryExportPluginEngine.fireUserPluginEvent(userPlugins, "beforeQueryRefBd", args);
        }
        // Filters are read back from the event args, so a plugin's replacement is what the query
        // uses.
        if (args != null) {
            qFilters = args.getFilters();
        }
        String selectFields = String.join(",", fields);
        HRBaseServiceHelper helper = new HRBaseServiceHelper(baseEntityId);
        LOGGER.info("getTopBaseData.selectFields=" + selectFields + ",entityId=" + baseEntityId);
        // Original-array query of the selected fields only.
        DynamicObject[] dynamicObjects = helper.queryOriginalArray(selectFields, qFilters);

        // After-query event: plugins get the records, and getDatas() is read back below.
        EntryBaseAfterQueryRefBdEventArgs afterArgs = null;
        if (OprType.IMPORT.getValue().equalsIgnoreCase(source)) {
            afterArgs = new AfterQueryRefBdEventArgs((String) mapParam.get("extParam"));
            afterArgs.setBaseDataName(this.entityId);
            afterArgs.setDatas(dynamicObjects);
            HREntryImpPluginEngine.fireImptPluginEvent(userPlugins, "AfterQueryRefBd", afterArgs);
        } else if (OprType.EXPORT.getValue().equalsIgnoreCase(source)) {
            afterArgs = new kd.hrmp.hies.entry.common.plugin.expt.AfterQueryRefBdEventArgs(
                (String) mapParam.get("extParam"));
            afterArgs.setBaseDataName(this.entityId);
            afterArgs.setDatas(dynamicObjects);
            UserEntryExportPluginEngine.fireUserPluginEvent(userPlugins, "AfterQueryRefBd", afterArgs);
        }
        // When source is neither import nor export, afterArgs stays null: the case is logged and the
        // empty result returned, so the column gets no dropdown.
        if (ObjectUtils.isEmpty(afterArgs)) {
            LOGGER.error("tmpltype is null, mapParam:{}", mapParam);
            return ret;
        }
        if (afterArgs != null) {
            dynamicObjects = afterArgs.getDatas();
        }
        // Values are collected only for fields that exist, keeping each list aligned with the
        // records.
        List<String> numbers = Lists.newArrayListWithExpectedSize(dynamicObjects.length);
        List<String> names = Lists.newArrayListWithExpectedSize(dynamicObjects.length);
        for (DynamicObject dy : dynamicObjects) {
            if (StringUtils.isNotEmpty(numberField)) {
                numbers.add(dy.getString(numberField));
            }
            if (StringUtils.isNotEmpty(nameField)) {
                names.add(dy.getString(nameField));
            }
        }
        if (StringUtils.isNotEmpty(numberField)) {
            ret.put(numberField, numbers);
        }
        if (StringUtils.isNotEmpty(nameField)) {
            ret.put(nameField, names);
        }
        // Dictionary columns follow the template column: numbers at kv.seq and names at kv.seq + 1
        // when both exist; with only one field it goes to kv.seq. For a column at seq 3, numbers
        // fill dictionary column 3 and names column 4.
        int index = kv.seq;
        if (StringUtils.isNotEmpty(numberField)) {
            this.createDropDownSheet(numbers, index);
            index++;
        }
        if (StringUtils.isNotEmpty(nameField)) {
            this.createDropDownSheet(names, index);
        }
        return ret;
    }

    /**
     * 创建下拉框的Sheet页，用来进行Excel单元格的下拉框选择。
     */
    private void createDropDownSheet(List<String> inputValuesList, int offSet) {
        // Nothing to list: no dictionary column and no validation.
        if (CollectionUtils.isEmpty(inputValuesList)) {
            return;
        }

        // Lists longer than maxShowNum are dropped whole rather than truncated, so the column
        // stays free text.
        if (inputValuesList.size() > this.maxShowNum) {
            return;
        }

        // Writes the values down dictionary column offSet from row 0; the dictionary column index
        // equals the template column index it validates.
        for (int k = 0; k < inputValuesList.size() && k <= this.maxShowNum; k++) {
            ExcelUtil.getRow(this.dropdownSheet, k).createCell(offSet).setCellValue(inputValuesList.get(k));
        }

        // Absolute range on the dictionary sheet, e.g. <sheet>DDM!$<col>$1:$<col>$5 for five
        // values; Excel rows are 1-based, matching dictionary rows 0–4.
        String formatString = this.dropdownSheet.getSheetName() + "!$%s$%d:$%s$%d";

        // offSet is 0-based, so offSet + 1 is passed to the column-label helper.
        String currColLabel = GenImportTplHeaderWriter.getColumnLabel(offSet + 1);
        DataValidationHelper helper = this.sheet.getDataValidationHelper();
        // Validation starts at the first data row, which depends on whether grouped columns add a
        // header row.
        int firstRow = EntryImportUtil.getFirstDataRowNumber(this.hasMergeColumn());
        // Covers that first data row through row index 10000 in the same column; rows beyond get
        // no dropdown.
        CellRangeAddressList addressList = new CellRangeAddressList(firstRow, 10000, offSet, offSet);
        String strFormula = String.format(formatString, currColLabel, 1, currColLabel, inputValuesList.size());
        DataValidationConstraint constraint = helper.createFormulaListConstraint(strFormula);
        DataValidation dataValidation = helper.createValidation(constraint, addressList);
        // For XSSF validations POI inverts the arrow flag, so true here shows the in-cell dropdown
        // arrow; the error box makes Excel reject values not in the list.
        if (dataValidation instanceof XSSFDataValidation) {
            dataValidation.setSuppressDropDownArrow(true);
            dataValidation.setShowErrorBox(true);
        } else {
            dataValidation.setSuppressDropDownArrow(false);
        }
        this.sheet.addValidationData(dataValidation);
    }

    /**
     * Records the combo's stored-value to localised-name map in itemMap under the property name,
     * for formatValue to translate exported values, and adds a dropdown of the names, except for
     * multi-select combos, which get only the map.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void setCombo(IDataEntityProperty field, KeyValue kv) {
        ComboProp comboProp = (ComboProp) field;
        List<ValueMapItem> values = comboProp.getComboItems();
        List<String> inputValuesList = Lists.newArrayListWithExpectedSize(values.size());
        Map<String, String> item = Maps.newHashMapWithExpectedSize(values.size());
        // The map is put before it is filled; the entries added below are visible through itemMap.
        itemMap.put(comboProp.getName(), item);
        for (ValueMapItem value : values) {
            inputValuesList.add(value.getName().getLocaleValue());
            item.put(value.getValue(), value.getName().getLocaleValue());
        }
        if (!(field instanceof MulComboProp)) {
            this.createDropDownSheet(inputValuesList, kv.seq);
        }
    }

    /**
     * Loads the form's metadata for entityId and keeps the property map of the entity named
     * entryKey. If entryKey is unset or not among the form's entities, getOrDefault returns null
     * and getFields() throws.
     */
    private void initFields() {
        MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(this.entityId);
        EntityType entityType = dataEntityType.getAllEntities().getOrDefault(this.entryKey, null);
        this.fields = entityType.getFields();
    }

    /**
     * 写入一个单元格的数据（增加数据字典的内容到隐藏的Sheet中）
     * @param key
     * @param columnIndex
     * @param properties
     */
    @SuppressWarnings("unused")
    private void writeDataCellDirectly(DynamicObject obj, String key, int columnIndex, Set<String> isBDTypeKeys,
                                        DataEntityPropertyCollection properties) {
        // Immediate-write variant: fills the row at the current rowNum directly, without the
        // deferred maps and the beforeWriteData event that convertData feeds.
        SXSSFRow row = this.getRow(this.sheet, rowNum);
        // 一开始就创建出来
        SXSSFCell cell = this.createCell(this.wb, row, columnIndex, null);

        // 创建单元格并设置值
        CellStyle style = this.exportSheetStyle.getContentTextStyle(obj.getDataEntityType().getName(), key);
        cell.setCellStyle(style);
        IDataEntityProperty field = null;
        String levelOneKey = key;
        if (key.contains(".")) {
            // 多级字段
            levelOneKey = key.substring(0, key.indexOf('.'));
            field = this.fields.get(levelOneKey);
        } else {
            field = this.fields.get(key);
        }
        if (field instanceof IQueryProp) {
            key = this.getHrPersonFieldKey(key, field);
        }
        // 注意单据体可空与非可空 进行区分处理 | Entry.xxCol 非可空时的列名
        if (properties.containsKey(levelOneKey) || key.endsWith("_id")) {
            // 拆分出来方法
            Map<String, Object> vl = this.formatValue(obj, field, key);
            if (!this.exSet.contains(vl.get("val"))) {
                cell.setCellValue((String)vl.get("val"));
                cell.setCellStyle((CellStyle)vl.get("style"));
            }
        }
    }
    /**
     * 将准备好的内容写入单元格
     */
    private void writeDataCell(SXSSFRow row, Map<String, Object> rowMap) {
        // Writes one prepared cell map: seq is the column, style may be null (then no style is
        // applied), val is the text.
        SXSSFCell cell = this.createCell(this.wb, row, (Integer)rowMap.get("seq"), (CellStyle)rowMap.get("style"));
        cell.setCellValue((String)rowMap.get("val"));
    }
    /**
     * Turns one column of one row into a cell map with val, style and seq. It starts as an empty
     * value with the default content style and is replaced by formatValue's result only when the
     * row's type has the column's first-level property (or the key ends with _id) and the
     * formatted value is not in exSet. So a date column with no value keeps the text style, not
     * the date style.
     */
    private Map<String, Object> convertData(DynamicObject obj,
                                            String key,
                                            int seq,
                                            DataEntityPropertyCollection properties) {
        // 创建单元格并设置值
        Map<String, Object> cell = Maps.newHashMapWithExpectedSize(3);
        CellStyle style = this.exportSheetStyle.getContentTextStyle(obj.getDataEntityType().getName(), key);
        cell.put("val", "");
        cell.put("style", style);
        cell.put("seq", seq);
        IDataEntityProperty field = null;
        String levelOneKey = key;
        if (key.contains(".")) {
            // 多级字段
            levelOneKey = key.substring(0, key.indexOf('.'));
            field = this.fields.get(levelOneKey);
        } else {
            field = this.fields.get(key);
        }
        // HR person query fields read through person: emp.name becomes emp.person.name for the two
        // employee query entities.
        if (field instanceof IQueryProp) {
            key = this.getHrPersonFieldKey(key, field);
        }
        // 注意单据体可空与非可空 进行区分处理 | Entry.xxCol 非可空时的列名
        if (properties.containsKey(levelOneKey) || key.endsWith("_id")) {
            // 拆分出来方法
            Map<String, Object> vl = this.formatValue(obj, field, key);
            // formatValue's map has no column, so seq is added before it can replace the default.
            vl.put("seq", seq);
            if (!this.exSet.contains(vl.get("val"))) {
                cell = vl;
            }
        }
        return cell;
    }
    /**
     * 创建一个单元格
     */
    private SXSSFCell createCell(SXSSFWorkbook wb, SXSSFRow row, int column, CellStyle style) {
        SXSSFCell cell = row.createCell(column);
        if (style != null) {
            cell.setCellStyle(style);
        }
        return cell;
    }
    /**
     * 将数据库的值按照类型进行值翻译
     */
    private Map<String, Object> formatValue(DynamicObject obj, IDataEntityProperty field, String key) {
        // The result starts empty; the branches below fill val from the row by property type, and
        // only the date and datetime branches change the style.
        String val = "";
        // 默认textStyle
        CellStyle style = this.exportSheetStyle.getContentTextStyle(obj.getDataEntityType().getName(), key);
        Map<String, Object> map = Maps.newHashMapWithExpectedSize(2);
        // _id columns export the row's own id, read from the id property regardless of the key's
        // prefix; 0 or negative ids stay empty.
        if (key.endsWith("_id")) {
            // bid 则进行BID的导出
            long id = obj.getLong("id");
            if (id > 0) {
                val = String.valueOf(id);
            }
        } else if (field instanceof BasedataProp) {
            // Basedata columns are dotted keys such as org.name, read straight through the
            // reference.
            val = obj.getString(key);
        } else if (field instanceof MulBasedataProp) {
            // 融合导出取编码和名称 number.name字段拼起来
            String baseinfoformat = "number_name";
            // The last key segment narrows the output: .name gives names only, .number numbers
            // only, anything else keeps number##name.
            if (key.contains(".")) {
                // 融合导出字段可控列优化
                String lastKey = MethodUtil.getLastKey(key);
                key = MethodUtil.getLevelOneKey(key);
                if ("name".equalsIgnoreCase(lastKey)) {
                    baseinfoformat = "name";
                } else if ("number".equalsIgnoreCase(lastKey)) {
                    baseinfoformat = "number";
                }
            }
            // The value is read with the first-level key; the cast expects a multi-basedata
            // collection.
            MulBasedataDynamicObjectCollection dynamicObjects = (MulBasedataDynamicObjectCollection)obj.get(key);
            List<String> displayNames = new ArrayList<>(dynamicObjects.size());
            for (DynamicObject dy : dynamicObjects) {
                // Each collection entry holds the referenced record at property index 1.
                DynamicObject dynamicObject = (DynamicObject)dy.get(1);
                displayNames.add(assembleBasedataDisplayName(dynamicObject, baseinfoformat));
            }
            // Multiple references are comma-joined, e.g. 001##Sales,002##Finance.
            val = String.join(",", displayNames);
        } else if (field instanceof ComboProp) {
            // Uses the map recorded by setCombo; stored values are comma-separated and each is
            // translated, e.g. A,B with A→Full and B→Part becomes Full,Part.
            Map<String, String> kvMap = this.itemMap.get(key);
            String comboValue = obj.getString(key);
            if (StringUtils.isNotEmpty(comboValue)) {
                String[] split = StringUtils.split(comboValue, ",");
                for (int i = 0; i < split.length; i++) {
                    split[i] = kvMap.get(split[i]);
                }
                val = String.join(",", split);
            }
        } else if (field instanceof TimeProp) {
            // Time values are seconds of the day; null leaves the cell empty.
            if (Objects.nonNull(obj.get(key))) {
                val = formatTimeStr(obj.getInt(key));
            }
        } else if (field instanceof IntegerProp || field instanceof BigIntProp) {
            // Integer类型和long类型直接获取值
            val = String.valueOf(obj.get(key));
        } else if (obj.get(key) instanceof BigDecimal) {
            val = ((BigDecimal)obj.get(key)).toPlainString();
        } else if (field instanceof MuliLangTextProp) {
            val = obj.getString(key);
        } else if (field instanceof DateProp) {
            // Date only, with the date content style even when the value is empty.
            Date date = obj.getDate(key);
            if (Objects.nonNull(date)) {
                val = HRDateTimeUtils.format(obj.getDate(key), "yyyy-MM-dd");
            }
            style = this.exportSheetStyle.getContentDateStyle(obj.getDataEntityType().getName(), key);
        } else if (field instanceof DateTimeProp) {
            // Date and time to the second, with the datetime content style.
            Date date = obj.getDate(key);
            if (Objects.nonNull(date)) {
                val = HRDateTimeUtils.format(obj.getDate(key), "yyyy-MM-dd HH:mm:ss");
            }
            style = this.exportSheetStyle.getContentDatetimeStyle(obj.getDataEntityType().getName(), key);
        } else if (field instanceof BooleanProp) {
            // Any value other than TRUE, including null, is written as no.
            val = Boolean.TRUE.equals(obj.getBoolean(key)) ? ResManager
                .loadKDString("是", "EntryExcelTemplateGenerator_5", "hrmp-hies-entry")
                : ResManager.loadKDString("否", "EntryExcelTemplateGenerator_4", "hrmp-hies-entry");
        } else {
            // 融合列的可控问题
            val = obj.getString(key);
        }
        // 若无数据，不走脱敏逻辑
        if (!StringUtils.isBlank(val)) {
            // Non-blank values pass through de-sensitising: the row's main org, when the form
            // defines one and the row has it set, selects the field control rule; otherwise org id
            // 0 is used.
            String mainOrg = parentView.getModel().getDataEntityType().getMainOrg();
            long mainOrgId = 0L;
            if (StringUtils.isNotBlank(mainOrg) && containsMainOrg(mainOrg, obj)) {
                mainOrgId = (Long)obj.getDynamicObject(mainOrg).getPkValue();
            }
            FieldControlRule fieldControlRule =
                SensitiveFiledUtil.getFieldControlRule(mainOrgId, fieldControlRules);
            // Whether this key may be exported unmasked under that rule.
            boolean canExport = SensitiveFiledUtil.isCanExport(fieldControlRule, key);
            ListField listField = new ListField(key);
            listField.setSrcFieldProp(field);
            KeyValue kv = new KeyValue(key, val);

            // Returns the value to write, as is or masked depending on canExport; the cast expects
            // a String back.
            val = (String)SensitiveFiledUtil.tryDeSensitiveValue(obj, kv, listField, val, canExport, sensitiveArgs,
                this.entityId);
            // 导出是否脱敏
            map.put("val", val);
        }
        // Style and the final value are stored for every branch, blank or not.
        map.put("style", style);
        map.put("val", val);
        return map;
    }

    /**
     * True only when the row's type declares the main-org property and the row's value for it is
     * non-null, so getPkValue is never reached on a missing reference.
     */
    private boolean containsMainOrg(String mainOrg, DynamicObject row) {
        IDataEntityType dataEntityType = row.getDataEntityType();
        return dataEntityType.getProperties().containsKey(mainOrg) && row.getDynamicObject(mainOrg) != null;
    }

    /**
     * 组装基础数据真实显示名称 list<编码##名称>
     */
    private String assembleBasedataDisplayName(DynamicObject dy, String baseinfoformat) {

        // Builds the display text of one referenced record in the requested format: name, number,
        // or number##name (e.g. 001##Sales). For the two employee query entities the field is
        // person.name or person.number; for other entities the entity's main name and number
        // fields are used.
        String displayName = "";
        String nameField = null;
        String numberField = null;
        String entityId = dy.getDataEntityType().getName();
        if ("hrpi_depempf7query".equalsIgnoreCase(entityId)
            || "hrpi_employeef7query".equalsIgnoreCase(entityId)) {
            if ("name".equalsIgnoreCase(baseinfoformat)) {
                nameField = "person.name";
            } else if ("number".equalsIgnoreCase(baseinfoformat)) {
                numberField = "person.number";
            }
        } else {
            // 获取名称字段
            Map<String, Object> bdMainProp = MethodUtil.getBdMainProp(entityId);
            nameField = (String)bdMainProp.get("name");
            numberField = (String)bdMainProp.get("number");
        }
        // 基础资料的显示格式：name 名称，number 编码，number_name 编码##名称
        switch (baseinfoformat) {
            case "name":
                displayName = dy.getString(nameField);
                break;
            case "number":
                displayName = dy.getString(numberField);
                break;
            // Number first, then name, separated by ##.
            case "number_name":
                // 拼接编码##名称
                displayName = dy.getString(numberField) + "##" + dy.getString(nameField);
                break;
            default:
                break;
        }
        return displayName;
    }

    /**
     * For the two employee query entities, rewrites a two-part key so the value is read through
     * person: emp.number becomes emp.person.number. Keys with other second parts, and fields of
     * other entities, come back unchanged. For those entities the key must contain a dot, since
     * split[1] is read.
     */
    private String getHrPersonFieldKey(String key, Object prop) {
        String baseEntityId = ((IQueryProp)prop).getBaseEntityId();

        if ("hrpi_depempf7query".equalsIgnoreCase(baseEntityId)
            || "hrpi_employeef7query".equalsIgnoreCase(baseEntityId)) {
            String[] split = key.split("\\.");
            if ("name".equalsIgnoreCase(split[1])) {
                key = split[0] + ".person.name";
            } else if ("number".equalsIgnoreCase(split[1])) {
                key = split[0] + ".person.number";
            }
        }
        return key;
    }

    /**
     * Formats seconds of the day as HH:mm:ss: 3725 gives 01:02:05. Hours wrap at 24, so 90000
     * gives 01:00:00; negative input returns null.
     */
    private String formatTimeStr(int time) {
        if (time < 0) {
            return null;
        }
        int second = time % 60;
        int minute = (time / 60) % 60;
        int hour = ((time / 60) / 60) % 24;
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    /**
     * 设置隐藏行（导入模板的Excel的Sheet0的第四行）
     */
    private void createFieldNamesRow(List<KeyValue> captionList, int rowIndex) {
        // Writes every leaf column's field key into row rowIndex at its seq, recursing through
        // groups; groups themselves get no key cell.
        for (int i = 0; i < captionList.size(); i++) {
            KeyValue colInfo = captionList.get(i);
            if (colInfo.value instanceof KeyValue) {
                this.createFieldNamesRow((List<KeyValue>) ((KeyValue) colInfo.value).value, rowIndex);
            } else {
                String key = colInfo.key;
                this.createHeaderCell(key, null, rowIndex, this.exportSheetStyle.getTextStyle(), colInfo.seq);
            }
        }
    }

    /**
     * 创建表头标题（导入模板的Excel的Sheet0的第五、六行）
     */
    private int[] createFieldTitleRow(List<KeyValue> captions,
                                      int rowIndex,
                                      Map<Integer, Integer> titleRowMergedRegionInfo) {
        // Returns {depth, leaf count} for the captions written at rowIndex: depth 1 for a flat
        // list, plus one per nested level. Starts as {1, 0}.
        int[] tempColInfo = {1, 0};
        for (int i = 0; i < captions.size(); i++) {
            KeyValue colInfo = captions.get(i);
            if (!(colInfo.value instanceof KeyValue)) {
                // Records where each leaf title sits, so genHeader can stretch it down.
                titleRowMergedRegionInfo.put(colInfo.seq, rowIndex);
                this.createHeaderCell(((String)colInfo.value), colInfo.extend, rowIndex, this.exportSheetStyle.getGlobalHeadCellStyle(),
                    colInfo.seq);// 表头样式设置
                tempColInfo[1]++;
            } else {
                // The group title goes at the group's own seq; its children go one row lower.
                this.createHeaderCell(((KeyValue)colInfo.value).key, colInfo.extend, rowIndex,
                    this.exportSheetStyle.getGlobalHeadCellStyle(), colInfo.seq);
                int col = colInfo.seq;
                int[] subTempColInfo =
                    this.createFieldTitleRow(((List<KeyValue>)((KeyValue)colInfo.value).value), rowIndex + 1,
                        titleRowMergedRegionInfo);// 递归
                // Depth is the deepest child depth plus this row.
                if (tempColInfo[0] < (subTempColInfo[0] + 1)) {
                    tempColInfo[0] = subTempColInfo[0] + 1;
                }
                tempColInfo[1] += subTempColInfo[1];
                // A group with several leaves is merged across them: a group at seq 2 with three
                // leaves spans columns 2–4 on its row. This matches the children's columns only
                // when their seq values start at the group's seq and run contiguously.
                if (subTempColInfo[1] > 1) {
                    this.addMergedRegion(rowIndex, rowIndex, col, col + Math.max(0, (subTempColInfo[1] - 1)));
                }
            }
        }
        // Tracks the deepest title row over all recursion levels.
        if (this.rowCount < rowIndex) {
            this.rowCount = rowIndex;
        }
        return tempColInfo;
    }

    /**
     * 为sheet增加合并单元格
     * @param firstRow 单元格的起始行，行数从0起
     * @param lastRow 单元格的终止行
     * @param firstCol 单元格的起始列
     * @param lastCol 单元格的终止列
     */
    private void addMergedRegion(int firstRow, int lastRow, int firstCol, int lastCol) {
        // Merges the region on the main sheet; the first row must already exist, because its
        // top-left cell is read back.
        CellRangeAddress cellRange = new CellRangeAddress(firstRow, lastRow, firstCol, lastCol);
        this.sheet.addMergedRegion(cellRange);
        // 将合并后的单元格居中显示
        Cell cell = this.sheet.getRow(firstRow).getCell(firstCol);
        CellStyle cellstyle = cell.getCellStyle();
        // Centers the top-left cell's style object, so every cell sharing that style object is
        // centered too.
        cellstyle.setVerticalAlignment(VerticalAlignment.CENTER);
        // 将单元格居中
        cellstyle.setAlignment(HorizontalAlignment.CENTER);
        // Copies the top-left caption and style into a new cell at (lastRow, firstCol). For a
        // vertical merge this gives the bottom row the same title; for a horizontal one lastRow
        // equals firstRow and the top-left cell is recreated with the same value.
        int colStart = cellRange.getFirstColumn();
        Row titleRow = CellUtil.getRow(firstRow, sheet);
        Cell cellUp = titleRow.getCell(colStart);
        String val = cellUp.getStringCellValue();
        CellStyle cellStyle = cellUp.getCellStyle();
        Row row = CellUtil.getRow(lastRow, sheet);
        cell = row.createCell(firstCol);
        cell.setCellValue(val);
        cell.setCellStyle(cellStyle);
    }

    /**
     * Writes caption at (rowIndex, columnIndex) and resets that column's width. With extend of at least
     * three elements, extend[1] is a width hint, raised to 80 when extend[0] equals 3. Width in
     * 1/256-character units is 2 × max(hint / 8, caption length, 8), capped at 120 characters: a
     * 4-letter caption without a hint gives 16 characters, a 70-letter one 140, capped to 120.
     * Later calls on the same column override earlier ones, so the title rows decide the final
     * width.
     */
    private void createHeaderCell(String caption,
                                  Object[] extend,// 提前导出方案的列宽
                                  int rowIndex,
                                  CellStyle cellStyle,
                                  int columnIndex) {
        // 初始化列宽
        int colWidth = 0;
        // 提前计算列宽
        if (extend != null && extend.length >= 3) {
            // The hint is cast directly, so it must be an Integer.
            colWidth = (int)extend[1];
            if (extend[0].equals(3)) {
                if (colWidth < 80) {
                    colWidth = 80;
                }
            }
        }

        SXSSFRow row = this.getRow(this.sheet, rowIndex);
        SXSSFCell cell = this.createCell(this.wb, row, columnIndex, cellStyle);
        cell.setCellValue(caption);
        // 自适应宽度
        this.sheet.setColumnWidth(columnIndex,
                Math.min(256 * Math.max(colWidth / 8, Math.max(caption.length(), 8)) * 2, 256 * 120));
    }

    /**
     * Sets default column styles at the seq column of each top-level caption: date and datetime
     * properties get date styles, everything else, including groups and keys not found in fields,
     * the text style. It reads fields, so it only works after initFields.
     */
    private void setDefaultColumnStyle() {
        for (int i = 0; i < this.fieldCaptions.size(); i++) {
            KeyValue colInfo = this.fieldCaptions.get(i);
            int column = colInfo.seq;
            IDataEntityProperty property = fields.get(colInfo.key);
            if (property instanceof DateProp) {
                this.sheet.setDefaultColumnStyle(column, this.exportSheetStyle.getDateStyle());
            } else if (property instanceof DateTimeProp) {
                this.sheet.setDefaultColumnStyle(column, this.exportSheetStyle.getDatetimeStyle());
            } else {
                this.sheet.setDefaultColumnStyle(column, this.exportSheetStyle.getTextStyle());
            }
        }
    }

}
