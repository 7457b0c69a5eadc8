/* Stand-in for the host platform's ImportBillData: only what this project calls. */
package kd.hr.impt.common.dto;

public class ImportBillData {

}
