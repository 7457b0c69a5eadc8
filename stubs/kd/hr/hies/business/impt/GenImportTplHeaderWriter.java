/* Stand-in for the host platform's GenImportTplHeaderWriter: only what this project calls. */
package kd.hr.hies.business.impt;

public class GenImportTplHeaderWriter {

}
