/* Stand-in for the host platform's IExportEntryPlugin: only what this project calls. */
package kd.bos.form.plugin;

public interface IExportEntryPlugin {

}
