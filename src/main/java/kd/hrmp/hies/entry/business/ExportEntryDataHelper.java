/*
 * Builds the Excel column headers used to export one entry grid of a form, plus a few small
 * metadata lookups. getExpHeader reads formId and the entry id from the custom params and resolves
 * the entry key. initCaptions then walks the visible child controls of that entry in the runtime
 * form metadata and has getFieldCaption turn each control into one or more KeyValue captions. A
 * single AtomicInteger is passed through every call and hands out consecutive column indexes.
 * Field groups become a parent caption that wraps a nested list of sub-captions, basedata fields
 * expand by the display format from prepareBasedataProps, and required fields get a leading
 * asterisk through getFinallyFieldName.
 */
package kd.hrmp.hies.entry.business;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.KeyValue;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.IBasedataField;
import kd.bos.entity.property.LargeTextProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.ext.hr.metadata.prop.IQueryProp;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.field.BasedataPropEdit;
import kd.bos.form.field.DateRangeEdit;
import kd.bos.form.field.TimeRangeEdit;
import kd.bos.inte.api.EnabledLang;
import kd.bos.inte.api.IInteService;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.control.EntryAp;
import kd.bos.metadata.form.control.EntryFieldGroupAp;
import kd.bos.orm.query.QFilter;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hrmp.hies.entry.common.dto.FieldHeaderWriterFormat;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public class ExportEntryDataHelper {
  /**
   * 获取单据体标识
   */
  public static String getEntryKey(Map<String, Object> customParams) {
    //单据体字段ID
    String operateKey = (String) customParams.get("hr_entryId");
    // An absent or empty hr_entryId yields null instead of a key.
    if (StringUtils.isEmpty(operateKey)) {
      return null;
    } else {
      String formId = (String) customParams.get("formId");
      // hr_entryId holds the entry's metadata item id rather than its key. The form number is
      // mapped to its metadata id, and the entity metadata is loaded so that the item id can be
      // translated into the entry key.
      EntityMetadata entityMetadata = (EntityMetadata)MetadataDao.readRuntimeMeta(MetadataDao.getIdByNumber(formId, MetaCategory.Form), MetaCategory.Entity);
      EntityItem<?> itemById = entityMetadata.getItemById(operateKey);
      return itemById.getKey();
    }
  }

  // 获取全局参数
  public static DynamicObject getSysparam() {
    // A null filter array loads a single hies_diaesysparam record with no filter condition.
    QFilter[] qFilters = null;
    return BusinessDataServiceHelper.loadSingle("hies_diaesysparam", qFilters);
  }

  // 判断是否基础资料字段
  public static boolean isBDType(IDataEntityProperty field) {
    // Single and multiple basedata properties both count; getFieldCaption uses this to expand such
    // fields into number and/or name columns.
    if (!(field instanceof MulBasedataProp) && !(field instanceof BasedataProp)) {
      return false;
    } else {
      return true;
    }
  }

    /**
     * Appends the captions for one control and takes each column index from the shared counter, so
     * indexes stay consecutive across calls. A null field is not basedata, large text or
     * multilingual and is not required, so unless the control is a range editor it yields one
     * plain column keyed by the control key.
     */
    private static void getFieldCaption(List<KeyValue> captions, AtomicInteger columnIndex, ControlAp ap, Map<String, IDataEntityProperty> fields, IDataEntityProperty field, Control control, String baseinfoformat) {
      // 跳过基础资料属性控件
      if(control instanceof BasedataPropEdit){
        // Basedata property edit controls produce no column and do not advance the counter.
        return;
      }
      KeyValue keyValue;
      // 基础资料多字段，转换。
      if (isBDType(field)) {
        // 基础资料字段，获取显示类型，进行显示字段拼接（名称/编码）
        Map<String, Map<String, String>> basedataProps = prepareBasedataProps(field, baseinfoformat);
        // Adds one column per entry of prepareBasedataProps, in its order with number before name.
        // For example, with format number and a type whose number and name properties are number
        // and name, control dept yields dept.number and then dept.name.
        for (Map<String, String> item : basedataProps.values()) {
          String display = ap.getName() + "." + item.get("text");
          keyValue = new KeyValue(ap.getKey() + '.' + item.get("name"), getFinallyFieldName(field, display, false), new Object[]{new FieldHeaderWriterFormat()}, columnIndex.incrementAndGet());
          captions.add(keyValue);
        }
      }
      // 日期区间拆分为开始、结束两列
      else if (control instanceof DateRangeEdit) {
        // A date range control is split into two columns keyed by its start and end field keys.
        // Each is headed by that property's display name, and no asterisk rule is applied.
        DateRangeEdit dr = (DateRangeEdit) control;
        IDataEntityProperty startDateProperty = fields.get(dr.getStartDateFieldKey());
        keyValue = new KeyValue(dr.getStartDateFieldKey(), startDateProperty.getDisplayName().getLocaleValue(), new Object[]{new FieldHeaderWriterFormat()}, columnIndex.incrementAndGet());
        captions.add(keyValue);
        IDataEntityProperty endDateProperty = fields.get(dr.getEndDateFieldKey());
        keyValue = new KeyValue(dr.getEndDateFieldKey(), endDateProperty.getDisplayName().getLocaleValue(), new Object[]{new FieldHeaderWriterFormat()}, columnIndex.incrementAndGet());
        captions.add(keyValue);
      }
      // 时间区间增加判断
      else if (control instanceof TimeRangeEdit) {
        // Time ranges are split into start and end columns in the same way as date ranges.
        TimeRangeEdit dr = (TimeRangeEdit) control;
        IDataEntityProperty startDateProperty = fields.get(dr.getStartDateFieldKey());
        keyValue = new KeyValue(dr.getStartDateFieldKey(), startDateProperty.getDisplayName().getLocaleValue(), new Object[]{new FieldHeaderWriterFormat()}, columnIndex.incrementAndGet());
        captions.add(keyValue);
        IDataEntityProperty endDateProperty = fields.get(dr.getEndDateFieldKey());
        keyValue = new KeyValue(dr.getEndDateFieldKey(), endDateProperty.getDisplayName().getLocaleValue(), new Object[]{new FieldHeaderWriterFormat()}, columnIndex.incrementAndGet());
        captions.add(keyValue);
      } else if (field instanceof LargeTextProp) {
        keyValue = new KeyValue(ap.getKey(), getFinallyFieldName(field, ap.getName().getLocaleValue(), false), new Object[]{new FieldHeaderWriterFormat()}, columnIndex.incrementAndGet());
        captions.add(keyValue);

        // The second column comes from the sibling property whose key is the control key plus
        // _tag, found on the field's parent entity. Its header uses the main field's required
        // flag.
        IDataEntityProperty tagProperty = field.getParent().getProperties().get(ap.getKey()+"_tag");
        keyValue = new KeyValue(ap.getKey() + "_tag", getFinallyFieldName(field, tagProperty.getDisplayName().getLocaleValue(), false), new Object[]{new FieldHeaderWriterFormat()}, columnIndex.incrementAndGet());
        captions.add(keyValue);
      }
      // 多语言文本字段按启用的语言逐列展开
      else if (field instanceof MuliLangTextProp) {
        // One column is produced per language enabled in the internationalisation service, keyed
        // by the field name plus the language number.
        IInteService service = ServiceFactory.getService(IInteService.class);
        List<EnabledLang> enableLangs = service.getMultiLangEnabledLang();
        List<String> items = new ArrayList<>(enableLangs.size());
        // 当前用户语言标记。
        String currLang = RequestContext.getOrCreate().getLang().name();
        // 标识映射名称。
        HashMap<String, String> langMap = Maps.newHashMapWithExpectedSize(3);
        for (EnabledLang lang : enableLangs) {
          // 与当前语言一致的放到0的位置
          if(lang.number.equals(currLang)){
            items.add(0,field.getName() + "." + lang.number);
          }else{
            items.add(field.getName() + "." + lang.number);
          }
          // Maps each column key to the language's display name, which is appended to the header.
          langMap.put(field.getName() + "." + lang.number, lang.name);
        }
        // 标记索引值，只有首列的必填列头添加*
        int index = 0;
        for (String item : items) {
          // Only the front column (index 0) is passed as the current language, so it alone can
          // carry the asterisk. If the request language is not enabled, the front column is simply
          // the first enabled language.
          keyValue = new KeyValue(item, getFinallyFieldName(field, ap.getName().getLocaleValue() + "." + langMap.get(item), index == 0), new Object[]{new FieldHeaderWriterFormat()}, columnIndex.incrementAndGet());
          captions.add(keyValue);
          index++;
        }
      } else {
        // Any other field becomes a single column keyed by the control key and headed by the
        // control name.
        keyValue = new KeyValue(ap.getKey(), getFinallyFieldName(field, ap.getName().getLocaleValue(), false), new Object[]{new FieldHeaderWriterFormat()}, columnIndex.incrementAndGet());
        captions.add(keyValue);
      }
    }

  /**
   * 根据基础资料显示格式获取需要导出的属性
   *
   * @param prop        基础资料属性
   */
  public static Map<String, Map<String, String>> prepareBasedataProps(IDataEntityProperty prop, String baseinfoformat) {
    // Returns an ordered map with keys number and/or name. Each value holds the referenced
    // property name under "name" and the header text under "text".
    LinkedHashMap<String, Map<String, String>> ret = Maps.newLinkedHashMapWithExpectedSize(2);

    String imptPropName = "", imptPropNumber = "", imptProp = "", name = "name", number = "number";
    boolean isHrQueryBd = false;
    BasedataEntityType refPropType = ((BasedataEntityType) ((IBasedataField)prop).getComplexType());
    DataEntityPropertyCollection properties = refPropType.getProperties();
    // HR查询基础资料固定使用name/number属性
    if (prop instanceof IQueryProp) {
      isHrQueryBd = true;
      name = "name";
      number = "number";
    } else {
      name = refPropType.getNameProperty();
      number = refPropType.getNumberProperty();
    }
    // 根据导入的格式标识确定需要导出的字段
    switch (baseinfoformat) {
      case "number":
        imptPropName = name;
        imptPropNumber = number;
        break;
      case "name":
        imptPropName = name;
        break;
      case "number_name":
        imptProp = "number_name";
        imptPropName = name;
        imptPropNumber = number;
        break;
      default:
    }
    // 此逻辑是处理基础资料需要标识名称和编码，可以单独或组合导出
    if (StringUtils.isNotEmpty(imptPropNumber)) {
      IDataEntityProperty refprop = properties.get(imptPropNumber);
      Map<String, String> attr = ret.computeIfAbsent("number", key -> new HashMap<>(6));
      attr.put("name", imptPropNumber);
      // A property missing from the referenced type gives an empty header text.
      String text = getDisplayName(refprop);
      // For HR query basedata, a fixed localised label replaces the property's display name.
      if (isHrQueryBd) {
        text = ResManager.loadKDString("工号", "ExportWriterBuilder_27", "hrmp-hies-import");
      }
      attr.put("text", text);
      ret.put("number", attr);
    }

    if (StringUtils.isNotEmpty(imptPropName)) {
      IDataEntityProperty refprop = properties.get(imptPropName);
      Map<String, String> attr = ret.computeIfAbsent("name", key -> new HashMap<>(6));
      attr.put("name", imptPropName);
      String text = getDisplayName(refprop);
      if (isHrQueryBd) {
        text = ResManager.loadKDString("姓名", "ExportWriterBuilder_28", "hrmp-hies-import");
      }
      attr.put("text", text);
      ret.put("name", attr);
    }
    return ret;
  }

  /**
   * Falls back to the property name when there is no display name, and to an empty string when the
   * property itself is null.
   */
  private static String getDisplayName(IDataEntityProperty prop) {
    if (prop == null) {
      return "";
    }
    LocaleString displayName = prop.getDisplayName();
    if (displayName == null) {
      return prop.getName();
    }
    return displayName.toString();
  }

  /**
   * 判断控件是否必填项
   *
   * @param field 单据体字段属性
   */
  private static boolean isMustInputField(IDataEntityProperty field) {
    // A null field counts as not required, so controls without a matching field get plain headers.
    if (field == null) {
      return false;
    }
    boolean result;
    if (field instanceof MulBasedataProp) {
      MulBasedataProp fieldProp = (MulBasedataProp) field;
      result = fieldProp.isMustInput();
    } else if (field instanceof BasedataProp) {
      BasedataProp fieldProp = (BasedataProp) field;
      result = fieldProp.isMustInput();
    } else {
      // Any field that is neither kind of basedata is read as a FieldProp for its required flag.
      FieldProp fieldProp = (FieldProp) field;
      result = fieldProp.isMustInput();
    }
    return result;
  }

  /**
   * 同步导入列头拼接规则。
   *
   * @param field         字段，该方法用于判断必填
   * @param name          列头名称
   * @param isCurrentLang 是否为当前语言
   * @return 拼接后的列头名称
   */
  private static String getFinallyFieldName(IDataEntityProperty field, String name, boolean isCurrentLang) {
    // A required field gets a leading asterisk, so Name becomes *Name. For multilingual fields,
    // only the column flagged as the current language gets it.
    if (isMustInputField(field)) {
      // 多语言字段只有当前语言列添加*
      if (field instanceof MuliLangTextProp) {
        if (isCurrentLang) {
          return "*" + name;
        } else {
          return name;
        }
      }
      return "*" + name;
    } else {
      return name;
    }
  }

  /**
   * 获取单据体名称
   */
  public static String getEntryName(String entryKey, IDataModel dataModel) {
    // Uses the entry property's localised display name, or the entry key when the caption text is
    // empty. A null caption yields a localised fallback message instead.
    LocaleString caption = dataModel.getProperty(entryKey).getDisplayName();
    if (caption != null) {
      return StringUtils.isEmpty(caption.toString()) ? entryKey : caption.getLocaleValue();
    }
    return ResManager.loadKDString("无单据体名称。", "ExcortEntry_1", "hrmp-hies-import");
  }

  public static List<KeyValue> getExpHeader(Map<String, Object> params, IFormView view, String baseinfoformat) {
    // formId serves as both the form number and the entity id passed to initCaptions.
    String formId = (String) params.get("formId");
    // 单据体标识
    String entryKey = ExportEntryDataHelper.getEntryKey(params);
    return initCaptions(entryKey, formId, view, baseinfoformat);
  }

  /**
   * 判断单据体列头是否存在合并列（字段分组）
   */
  public static boolean hasMergeColumn(String entryKey, String entityId, IFormView view, String baseinfoformat) {
    // Rebuilds the full header just to test it. A field-group caption holds a nested KeyValue as
    // its value, and that is what marks a merged column.
    List<KeyValue> captionList = initCaptions(entryKey, entityId, view, baseinfoformat);
    for (int i = 0; i < captionList.size(); i++) {
      KeyValue colInfo = captionList.get(i);
      if (colInfo.value instanceof KeyValue) {
        return true;
      }
    }
    return false;
  }

  /**
   * 初始化excel表头, 头可能是1行或1行以上。
   */
  private static List<KeyValue> initCaptions(String entryKey, String entityId, IFormView view, String baseinfoformat) {
    List<KeyValue> captions = Lists.newArrayListWithExpectedSize(16);
    // 列头插入位置计算
    AtomicInteger columnIndex = new AtomicInteger(-1);
    // Column 0 is always the entry row id, keyed by the entry key plus _id, with no writer format.
    KeyValue primaryKV = new KeyValue(entryKey + "_id", ResManager.loadKDString("内码", "HREntryImportStartPlugin_0", "hrmp-hies-import"), null, columnIndex.incrementAndGet());
    captions.add(primaryKV);
    MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(entityId);
    // The entry's entity type provides the field properties, looked up by control key.
    EntityType entityType = dataEntityType.getAllEntities().get(entryKey);

    // 获取单据体元数据
    FormMetadata formMetadata = (FormMetadata) MetadataDao.readRuntimeMeta(MetadataDao.getIdByNumber(entityId, MetaCategory.Form), MetaCategory.Form);
    List<ControlAp<?>> items = formMetadata.getItems();
    EntryAp entryAp = null;
    for (ControlAp<?> item : items) {
      // Only a form item whose key matches the entry key case-insensitively and that is an EntryAp
      // is expanded. Its child controls are visited in metadata order.
      if (entryKey.equalsIgnoreCase(item.getKey()) && item instanceof EntryAp) {
        entryAp = (EntryAp) item;
        List<ControlAp<?>> entryApItems = entryAp.getItems();
        for (ControlAp ap : entryApItems) {
          // 只处理可见字段
          if (ap.isInvisible())
            continue;
          // 处理字段分组
          if (ap instanceof EntryFieldGroupAp) {
            List<KeyValue> subCaptions = Lists.newArrayListWithExpectedSize(16);
            // The group takes the next index for itself, and the counter is then stepped back so
            // its first child reuses it. For example, after column 3 the group gets 4, the counter
            // returns to 3, and the group's first child also gets 4.
            int index = columnIndex.incrementAndGet();
            // The nested KeyValue holds the group name and the subCaptions list, which is filled
            // by the loop below after the group caption has already been added.
            KeyValue kv = new KeyValue(ap.getKey(), new KeyValue(ap.getName().getLocaleValue(), subCaptions, index), new Object[]{new FieldHeaderWriterFormat()}, index);
            captions.add(kv);
            columnIndex.decrementAndGet();
            for (ControlAp childAp : ((EntryFieldGroupAp) ap).getItems()) {
              IDataEntityProperty field = entityType.getFields().get(childAp.getKey());
              Control control = view.getControl(childAp.getKey());
              // Group children write into subCaptions but share the same column counter as
              // top-level fields.
              getFieldCaption(subCaptions, columnIndex, childAp, entityType.getFields(), field, control, baseinfoformat);
            }
          }
          else {
            IDataEntityProperty field = entityType.getFields().get(ap.getKey());
            Control control = view.getControl(ap.getKey());
            getFieldCaption(captions, columnIndex, ap, entityType.getFields(), field, control, baseinfoformat);
          }
        }
      }
    }
    return captions;
  }

  public static Map.Entry<String, IDataEntityProperty> getEntryBoidEntityProperty(String entityId, String entryKey){
    MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(entityId);
    // Returns the first entry field whose key starts with entryboid, or null when the entry, its
    // fields or such a field is missing. Which field counts as first follows the iteration order
    // of the fields map.
    EntityType entryEntityType = dataEntityType.getAllEntities().getOrDefault(entryKey, null);
    if(ObjectUtils.isEmpty(entryEntityType)){
      return null;
    }
    Map<String, IDataEntityProperty> fields = entryEntityType.getFields();
    if(MapUtils.isEmpty(fields)){
      return null;
    }
    Optional<Map.Entry<String, IDataEntityProperty>> findFirstEntryBoidKey = fields.entrySet().stream().filter(item->item.getKey().startsWith("entryboid")).findFirst();
    if(findFirstEntryBoidKey.isPresent()){
      return findFirstEntryBoidKey.get();
    }
    return null;
  }
}
