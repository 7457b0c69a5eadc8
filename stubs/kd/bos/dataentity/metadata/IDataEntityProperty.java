/* Stand-in for the host platform's IDataEntityProperty: only what this project calls. */
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {

}
