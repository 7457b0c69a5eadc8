/*
 * Shared base of the import and export "before referenced base data query" event arguments: the
 * entity being imported or exported, the referenced base data entity and field, and the filters
 * and select fields of the query, which plugins may replace.
 */
package kd.hrmp.hies.entry.common.plugin;

import java.util.Set;

import kd.bos.orm.query.QFilter;

public class EntryBaseBeforeQueryRefBdEventArgs extends EntryAbstractEventArgs {

    private static final long serialVersionUID = -3187756243329416125L;

    private String baseDataName;

    private String fieldId;

    private QFilter[] filters;

    private Set<String> selectFields;

    private boolean isImportInvoke = false;

    public EntryBaseBeforeQueryRefBdEventArgs(String extParams) {
        super(extParams);
    }

    public String getBaseDataName() {
        return baseDataName;
    }

    public void setBaseDataName(String baseDataName) {
        this.baseDataName = baseDataName;
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public QFilter[] getFilters() {
        return filters;
    }

    public void setFilters(QFilter[] filters) {
        this.filters = filters;
    }

    public Set<String> getSelectFields() {
        return selectFields;
    }

    public void setSelectFields(Set<String> selectFields) {
        this.selectFields = selectFields;
    }

    public boolean isImportInvoke() {
        return isImportInvoke;
    }

    public void setImportInvoke(boolean importInvoke) {
        isImportInvoke = importInvoke;
    }
}
