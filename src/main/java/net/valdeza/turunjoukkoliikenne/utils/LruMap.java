/*
 * A LinkedHashMap in access order that drops its least recently used entry once it holds more than
 * 8; the constructor arguments are ignored.
 */
package net.valdeza.turunjoukkoliikenne.utils;

import java.util.LinkedHashMap;
import java.util.Map;

class LruMap extends LinkedHashMap {

    LruMap(LogoCache outerClass, EmptyCacheToken token) {
        super(16, 0.75f, true);
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry eldest) {
        int  size = size();
        return size() > 8;
    }
}
