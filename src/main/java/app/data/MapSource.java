/*
 * Contract for loading a raw, untyped map identified by a cache key.
 */
package app.data;

import java.util.Map;

public interface MapSource {
    Map load(String cacheKey);
}
