/* Stand-in for the host platform's BaseDataContainer: only what this project calls. */
package kd.hr.impt.core.validate.dto;

public class BaseDataContainer {

}
