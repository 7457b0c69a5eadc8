/* Stand-in for the host platform's ImportLog: only what this project calls. */
package kd.hr.impt.common.dto;

public class ImportLog {

}
