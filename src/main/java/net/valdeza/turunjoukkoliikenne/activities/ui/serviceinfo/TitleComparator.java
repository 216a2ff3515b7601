package net.valdeza.turunjoukkoliikenne.activities.ui.serviceinfo;

import a.g.j.b_2;

import java.util.Comparator;

/**
 * <p>Compares two selectable items based on their titles.
 * </p>
 */
public final class TitleComparator implements Comparator {

    public static final TitleComparator INSTANCE = new TitleComparator();

    @Override
    public final int compare(Object objectFirst, Object objectSecond) {
        final b_2 keyValuePair1 = (b_2) objectFirst;
        final b_2 keyValuePair2 = (b_2) objectSecond;
        if (keyValuePair2 == null && keyValuePair1 == null) {
            return 0;
        }
        if (keyValuePair2.b_3 == null && keyValuePair1.b_3 == null)
            return 0;
        return ((String) keyValuePair1.b_3).compareTo((String) keyValuePair2.b_3);
    }

    private TitleComparator() {
        super();
    }
}
