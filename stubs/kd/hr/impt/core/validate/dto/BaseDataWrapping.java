/* Stand-in for the host platform's BaseDataWrapping: only what this project calls. */
package kd.hr.impt.core.validate.dto;

public class BaseDataWrapping {

}
