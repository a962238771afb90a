/*
 * Scans the string left to right. At each index it first tries the fixed place-name table, then
 * sends a run of Han characters to one ICU transliterator, and otherwise copies the character. The
 * transliterator is built once per instance and getInstance returns one shared instance;
 * getSelling is synchronized so only one call uses the transliterator at a time.
 */
package com.evbetro.dio.view.sortlist;

import android.icu.text.Transliterator;

/**
 * Turns Chinese text into toneless pinyin without spaces ("北京店" gives "beijingdian"); other
 * characters are kept as they are. Characters are read by ICU's Han-Latin transliteration; the
 * place names below, whose characters ICU reads another way, are read from the table.
 */
public class CharacterParser {

    /**
     * Searched in order and the first prefix match wins, so a longer name that shares its start
     * with a shorter one must come before it to be found.
     */
    private static final String[][] PLACE_NAMES = {
            { "长沙", "changsha" }, { "长春", "changchun" }, { "长治", "changzhi" },
            { "长宁", "changning" }, { "长安", "changan" }, { "长江", "changjiang" },
            { "长白", "changbai" }, { "长葛", "changge" }, { "厦门", "xiamen" },
            { "成都", "chengdu" }, { "都匀", "duyun" }, { "昌都", "changdu" },
            { "都江堰", "dujiangyan" }, { "佛山", "foshan" }, { "蚌埠", "bengbu" },
            { "六安", "luan" }, { "喀什", "kashi" }, { "什邡", "shifang" },
            { "单县", "shanxian" } };

    private static CharacterParser sInstance;

    /**
     * Han-Latin gives pinyin with tone marks and spaces between syllables; Latin-ASCII then turns
     * the marked letters into plain ones.
     */
    private final Transliterator mTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static synchronized CharacterParser getInstance() {
        if (sInstance == null) {
            sInstance = new CharacterParser();
        }
        return sInstance;
    }

    public synchronized String getSelling(String chs) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < chs.length()) {
            String[] word = placeNameAt(chs, i);
            if (word != null) {
                sb.append(word[1]);
                i += word[0].length();
            } else if (isHan(chs.charAt(i))) {
                // A run of Chinese characters is read as a whole, as ICU reads some by context.
                int end = i + 1;
                // The run stops where a table name begins, so that name is read from the table on
                // the next pass instead of by ICU.
                while (end < chs.length() && isHan(chs.charAt(end)) && placeNameAt(chs, end) == null) {
                    end++;
                }
                // Removes the spaces ICU puts between syllables, so two characters come out as one
                // joined word.
                sb.append(mTransliterator.transliterate(chs.substring(i, end)).replace(" ", ""));
                i = end;
            } else {
                // Copies one char at a time, so a surrogate pair passes through as its two halves,
                // in order.
                sb.append(chs.charAt(i));
                i++;
            }
        }
        return sb.toString();
    }

    private static boolean isHan(char c) {
        // Checks a single UTF-16 char, so Han characters outside the basic plane, stored as
        // surrogate pairs, are not seen as Han and are copied unchanged.
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }

    private static String[] placeNameAt(String s, int index) {
        for (String[] word : PLACE_NAMES) {
            if (s.startsWith(word[0], index)) {
                return word;
            }
        }
        return null;
    }
}
