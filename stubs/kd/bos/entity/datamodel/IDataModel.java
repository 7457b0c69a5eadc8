/* Stand-in for the host platform's IDataModel: only what this project calls. */
package kd.bos.entity.datamodel;

public interface IDataModel {

}
