/*
 * A HashMap that only adds a constructor taking the initial capacity.
 */
package app.maps;

import java.util.HashMap;

/**
 * Map created with a given initial capacity, for a few entries.
 */
public class CompactMap<K, V> extends HashMap<K, V> {
    public CompactMap(int capacity) {
        super(capacity);
    }
}
