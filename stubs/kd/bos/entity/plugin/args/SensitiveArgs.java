/* Stand-in for the host platform's SensitiveArgs: only what this project calls. */
package kd.bos.entity.plugin.args;

public class SensitiveArgs {

}
