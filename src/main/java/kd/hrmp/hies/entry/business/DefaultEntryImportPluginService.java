/*
 * Returns the default import plugin class names for an entity. When ImportServiceHelper.hasHis
 * reports history for the entity, the result is a new one-element list; otherwise it is null.
 */
package kd.hrmp.hies.entry.business;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.hr.impt.business.ImportServiceHelper;

public class DefaultEntryImportPluginService {

  private static String[] hismodelPlugins = new String[]{
    "kd.hr.hies.formplugin.HisModelEntryComHRImptPlugin"
  };

  public static List<String> getDefaultPlugins(String entityId){
    if(ImportServiceHelper.hasHis(entityId)){
      return Arrays.stream(hismodelPlugins)
        .collect(Collectors.toList());
    }
    return null;
  }
}
