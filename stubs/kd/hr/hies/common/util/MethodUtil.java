/* Stand-in for the host platform's MethodUtil: cache paths, key parts, views and base data metadata lookups. */
package kd.hr.hies.common.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.IBasedataField;
import kd.bos.form.IFormView;
import kd.bos.mvc.SessionManager;
import kd.bos.orm.query.QFilter;

public class MethodUtil {

    public static String getTaskCachePath(String taskId, String type, String key) {
        return "hr_" + type + "_task_" + taskId + "_" + key;
    }

    public static void syncRequestTraceId(RequestContext context) {
        if (context != null) {
            RequestContext.set(context);
        }
    }

    public static IFormView initFormView(String pageId) {
        return SessionManager.getCurrent().getView(pageId);
    }

    /** "dept.number" gives "dept". */
    public static String getLevelOneKey(String key) {
        return key.contains(".") ? key.substring(0, key.indexOf('.')) : key;
    }

    /** "dept.number" gives "number". */
    public static String getLastKey(String key) {
        return key.substring(key.lastIndexOf('.') + 1);
    }

    /** The number, name, enable and status properties of a base data entity, those it has. */
    public static Map<String, Object> getBdMainProp(String entityName) {
        Map<String, Object> props = new HashMap<>(8);
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityName);
        if (type instanceof BasedataEntityType) {
            props.put("number", ((BasedataEntityType) type).getNumberProperty());
            props.put("name", ((BasedataEntityType) type).getNameProperty());
        }
        for (String key : new String[]{"enable", "status"}) {
            if (type != null && type.getProperties().containsKey(key)) {
                props.put(key, key);
            }
        }
        return props;
    }

    public static Map<String, Object> getHRPersonMainProp(String entityName) {
        Map<String, Object> props = new HashMap<>(4);
        props.put("number", "number");
        props.put("name", "name");
        return props;
    }

    /** The titles of a base data field's number and name columns. */
    public static Map<String, String> getBdNumberNameText(BasedataProp prop) {
        Map<String, Object> mainProp = getBdMainProp(prop.getBaseEntityId());
        MainEntityType type = EntityMetadataCache.getDataEntityType(prop.getBaseEntityId());
        Map<String, String> texts = new HashMap<>(4);
        mainProp.forEach((key, name) -> {
            IDataEntityProperty refProp = type.getProperties().get((String) name);
            texts.put(key, refProp == null ? (String) name : refProp.getDisplayName().getLocaleValue());
        });
        return texts;
    }

    /** The main properties of the base data that each base data field of the form refers to. */
    public static Map<String, Map<String, Object>> getEntityBdMainProp(String formId) {
        Map<String, Map<String, Object>> result = new HashMap<>(16);
        EntityMetadataCache.getDataEntityType(formId).getAllEntities().values().forEach(entity ->
            entity.getFields().values().stream().filter(IBasedataField.class::isInstance).map(IBasedataField.class::cast)
                .forEach(field -> result.put(field.getName(), getBdMainProp(field.getBaseEntityId()))));
        return result;
    }

    /** A base data's own filter on its preset data; the stand-in's base data have none. */
    public static QFilter getDataInitQFilter(String entityName) {
        return null;
    }

    /** The further base data properties that the form's fields show; the stand-in's forms show none. */
    public static Map<String, Set<String>> getAllRefBdSelectedAtrr(String entityName) {
        return new HashMap<>(4);
    }

    /** The fields that the entity has. */
    public static Set<String> filterNotExistField(Set<String> fields, String entityName) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityName);
        return fields.stream().filter(field -> "id".equals(field) || type.getProperties().containsKey(field)).collect(Collectors.toSet());
    }
}
