/* Stand-in for the host platform's ImportCacheKeyType: only what this project calls. */
package kd.hr.hies.common.constant;

public class ImportCacheKeyType {

}
