/*
 * Sorts CityBean values; a null letter or name counts as an empty string, so neither field has to
 * be set.
 */
package com.pridadex.dorvafen.utils.sort;

import com.pridadex.dorvafen.bean.CityBean;

import java.util.Comparator;

/** Orders cities by their initial letter (cities without one last), then by name. */
public class CityLetterComparator implements Comparator<CityBean> {
    @Override
    public int compare(CityBean a, CityBean b) {
        String la = a.getCityLetter() == null ? "" : a.getCityLetter();
        String lb = b.getCityLetter() == null ? "" : b.getCityLetter();
        // Exactly one letter is empty here: comparing "" with "b" returns 1, so the letterless
        // city goes after.
        if (la.isEmpty() != lb.isEmpty()) {
            return la.isEmpty() ? 1 : -1;
        }
        int c = la.compareToIgnoreCase(lb);
        if (c != 0) {
            return c;
        }
        String na = a.getName() == null ? "" : a.getName();
        String nb = b.getName() == null ? "" : b.getName();
        return na.compareTo(nb);
    }
}
