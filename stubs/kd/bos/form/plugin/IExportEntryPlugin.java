/* Stand-in for the host platform's IExportEntryPlugin: the host's own export plug-in type. */
package kd.bos.form.plugin;

public interface IExportEntryPlugin {
}
