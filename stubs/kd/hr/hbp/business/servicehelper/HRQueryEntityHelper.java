/* Stand-in for the host platform's HRQueryEntityHelper: queries the records of a query entity. */
package kd.hr.hbp.business.servicehelper;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.QueryEntityType;
import kd.bos.orm.query.QFilter;

public class HRQueryEntityHelper {

    private static final HRQueryEntityHelper INSTANCE = new HRQueryEntityHelper();

    public static HRQueryEntityHelper getInstance() {
        return INSTANCE;
    }

    public DynamicObjectCollection getQueryDyoColl(QueryEntityType type, String selectFields, QFilter[] filters, String orderBy) {
        return new HRBaseServiceHelper(type.getName()).queryOriginalCollection(selectFields, filters);
    }
}
