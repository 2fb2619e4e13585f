/*
 * Supplies a new empty HashMap on every call, ignoring the cache key.
 */
package app.data;

import java.util.HashMap;
import java.util.Map;

public class DefaultMapSource implements MapSource {
    
    @Override
    public Map load(String cacheKey) {
        return new HashMap<>();
    }
}
