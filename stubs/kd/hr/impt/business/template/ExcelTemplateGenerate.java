/* Stand-in for the host platform's ExcelTemplateGenerate: only what this project calls. */
package kd.hr.impt.business.template;

public class ExcelTemplateGenerate {

}
