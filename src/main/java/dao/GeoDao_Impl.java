package dao;

import java.util.Collections;
import java.util.List;

public final class GeoDao_Impl implements GeoDao {
    /** GeoEntity's columns are plain SQLite types: no type converters. */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
