/* Stand-in for the host platform's IHRAppCache: only what this project calls. */
package kd.hr.hbp.common.cache;

public interface IHRAppCache {

}
