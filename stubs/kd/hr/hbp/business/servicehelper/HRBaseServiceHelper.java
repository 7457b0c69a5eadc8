/* Stand-in for the host platform's HRBaseServiceHelper: queries the records of one entity. */
package kd.hr.hbp.business.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class HRBaseServiceHelper {

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    /**
     * selectFields is ignored in this stub, which returns whole stored records, unlike the
     * platform's helper, which loads only the listed fields.
     */
    public DynamicObject[] queryOriginalArray(String selectFields, QFilter[] filters) {
        return BusinessDataServiceHelper.query(entityName, filters).toArray(new DynamicObject[0]);
    }

    public DynamicObjectCollection queryOriginalCollection(String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        rows.addAll(BusinessDataServiceHelper.query(entityName, filters));
        return rows;
    }
}
