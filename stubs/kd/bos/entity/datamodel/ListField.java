/* Stand-in for the host platform's ListField: only what this project calls. */
package kd.bos.entity.datamodel;

public class ListField {

}
