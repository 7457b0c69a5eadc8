/* Stand-in for the host platform's HRAppCache: only what this project calls. */
package kd.hr.hbp.common.cache;

public class HRAppCache {

}
