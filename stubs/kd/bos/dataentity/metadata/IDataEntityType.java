/* Stand-in for the host platform's IDataEntityType: only what this project calls. */
package kd.bos.dataentity.metadata;

public interface IDataEntityType {

}
