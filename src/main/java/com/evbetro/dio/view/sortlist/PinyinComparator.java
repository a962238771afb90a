/*
 * Compares rows first by their sort letters, with "#" placed after every other value, then breaks
 * ties between names using a collator for Locale.CHINA.
 */
package com.evbetro.dio.view.sortlist;

import com.evbetro.dio.model.SortModel;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders rows by their letter, A to Z with "#" last, and by name within a letter.
 */
public class PinyinComparator implements Comparator<SortModel> {

    private final Collator mCollator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(SortModel o1, SortModel o2) {
        String l1 = o1.getSortLetters();
        String l2 = o2.getSortLetters();
        if (!l1.equals(l2)) {
            if (l1.equals("#")) {
                return 1;
            }
            if (l2.equals("#")) {
                return -1;
            }
            // Plain string order, so "A" comes before "B"; a lowercase letter would sort after
            // every capital.
            return l1.compareTo(l2);
        }
        return mCollator.compare(String.valueOf(o1.getName()), String.valueOf(o2.getName()));
    }
}
