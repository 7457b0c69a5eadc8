/* Stand-in for the host platform's ExcelTemplateGenerate: only what this project calls. */
package kd.hr.impt.business.template;

import kd.hr.hies.business.impt.GenImportTplHeaderWriter;

public class ExcelTemplateGenerate {

    public static String getColumnLabel(int columnNumber) {
        return GenImportTplHeaderWriter.getColumnLabel(columnNumber);
    }
}
