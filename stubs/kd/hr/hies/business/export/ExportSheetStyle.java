/* Stand-in for the host platform's ExportSheetStyle: only what this project calls. */
package kd.hr.hies.business.export;

public class ExportSheetStyle {

}
