/* Stand-in for the host platform's IHRAppCache: only what this project calls. */
package kd.hr.hbp.common.cache;

public interface IHRAppCache {

    <T> T get(String key, Class<T> type);

    void put(String key, Object value);
}
