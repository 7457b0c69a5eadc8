/* Stand-in for the host platform's IQueryProp: only what this project calls. */
package kd.bos.ext.hr.metadata.prop;

public interface IQueryProp {

}
