/*
 * Singleton comparator that orders key/title pairs by their second value using String.compareTo.
 */
package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import androidx.core.util.Pair;

import java.util.Comparator;

/**
 * <p>Compares two selectable items based on their titles.
 * </p>
 */
public final class TitleComparator implements Comparator {

    public static final TitleComparator INSTANCE = new TitleComparator();

    @Override
    public final int compare(Object objectFirst, Object objectSecond) {
        final Pair keyValuePair1 = (Pair) objectFirst;
        final Pair keyValuePair2 = (Pair) objectSecond;
        // Two null pairs, or two pairs whose titles are both null, compare as equal.
        if (keyValuePair2 == null && keyValuePair1 == null) {
            return 0;
        }
        if (keyValuePair2.second == null && keyValuePair1.second == null)
            return 0;
        // compareTo is case-sensitive and goes by UTF-16 code units, so "Bus" sorts before "bus"
        // ('B' is 66, 'b' is 98).
        return ((String) keyValuePair1.second).compareTo((String) keyValuePair2.second);
    }

    private TitleComparator() {
        super();
    }
}
