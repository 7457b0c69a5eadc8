/* Stand-in for the host platform's MetadataServiceHelper: only what this project calls. */
package kd.bos.servicehelper;

public class MetadataServiceHelper {

}
