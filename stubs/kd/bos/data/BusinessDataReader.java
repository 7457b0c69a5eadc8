/* Stand-in for the host platform's BusinessDataReader: loads records of a type by their ids. */
package kd.bos.data;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class BusinessDataReader {

    public static DynamicObject[] load(Object[] ids, DynamicObjectType type, boolean loadReferenceData) {
        return BusinessDataServiceHelper.query(type.getName(), new QFilter[]{new QFilter("id", "in", Arrays.asList(ids))})
            .toArray(new DynamicObject[0]);
    }
}
