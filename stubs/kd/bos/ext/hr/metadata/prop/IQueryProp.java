/* Stand-in for the host platform's IQueryProp: a field that refers to a query entity. */
package kd.bos.ext.hr.metadata.prop;

public interface IQueryProp {

    String getBaseEntityId();
}
