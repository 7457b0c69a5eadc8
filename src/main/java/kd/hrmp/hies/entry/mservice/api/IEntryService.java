/*
 * Declares the entry-table service: template download, template layout validation and export
 * start, each answering with a Result.
 */
package kd.hrmp.hies.entry.mservice.api;

import java.util.Collection;
import java.util.Map;

import kd.hr.hies.common.dto.Result;

public interface IEntryService {
    Result  downLoadTemplate(Map<String,Object> templateParams);
    Result  entryTemplateValidate(String firstSheetName, String pageMainEntityNum, String entryKey, boolean hasMergeRow,
                            String importPlugin,String extParam, Map<Integer, Collection<String>> data);
    Result startExportExcel( Map<String, Object> params);
}
