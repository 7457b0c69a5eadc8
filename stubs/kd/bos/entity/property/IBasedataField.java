/* Stand-in for the host platform's IBasedataField: only what this project calls. */
package kd.bos.entity.property;

public interface IBasedataField {

}
