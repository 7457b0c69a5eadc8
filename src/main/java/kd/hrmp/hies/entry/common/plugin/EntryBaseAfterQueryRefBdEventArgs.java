/*
 * Shared base of the import and export "after referenced base data query" event arguments: the
 * records the query returned, which plugins may replace.
 */
package kd.hrmp.hies.entry.common.plugin;

import kd.bos.dataentity.entity.DynamicObject;

public class EntryBaseAfterQueryRefBdEventArgs extends EntryAbstractEventArgs {

    private static final long serialVersionUID = 6370716225496040157L;

    private String baseDataName;

    private DynamicObject[] datas;

    public EntryBaseAfterQueryRefBdEventArgs(String extParams) {
        super(extParams);
    }

    public String getBaseDataName() {
        return baseDataName;
    }

    public void setBaseDataName(String baseDataName) {
        this.baseDataName = baseDataName;
    }

    public DynamicObject[] getDatas() {
        return datas;
    }

    public void setDatas(DynamicObject[] datas) {
        this.datas = datas;
    }
}
