/* Stand-in for the host platform's HRAppCache: an in-memory cache per app region. */
package kd.hr.hbp.common.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HRAppCache {

    private static final Map<String, IHRAppCache> REGIONS = new ConcurrentHashMap<>();

    public static IHRAppCache get(String region) {
        return REGIONS.computeIfAbsent(region, key -> new IHRAppCache() {
            private final Map<String, Object> values = new ConcurrentHashMap<>();

            @Override
            public <T> T get(String name, Class<T> type) {
                return type.cast(values.get(name));
            }

            @Override
            public void put(String name, Object value) {
                values.put(name, value);
            }
        });
    }
}
