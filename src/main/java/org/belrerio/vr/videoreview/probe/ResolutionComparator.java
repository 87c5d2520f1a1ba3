/*
 * Both strings are split at their first 'x' and compared as numbers, so 640x480 sorts before
 * 1280x720 even though '1' precedes '6' as text.
 */
package org.belrerio.vr.videoreview.probe;

import java.util.Comparator;

/**
 * Sorts resolution strings of the form WIDTHxHEIGHT by width, then by height.
 */
public final class ResolutionComparator implements Comparator {
    @Override
    public final int compare(Object arg0, Object arg1) {
        String r1 = (String) arg0;
        String r2 = (String) arg1;

        int x1 = r1.indexOf("x");
        int x2 = r2.indexOf("x");

        // Each string must hold an 'x' with integers on both sides; otherwise substring or
        // Integer.valueOf throws.
        int w1 = Integer.valueOf(r1.substring(0, x1));
        int h1 = Integer.valueOf(r1.substring(x1+1, r1.length()));
        int w2 = Integer.valueOf(r2.substring(0, x2));
        int h2 = Integer.valueOf(r2.substring(x2+1, r2.length()));

        if (w1 < w2) {
            return -1;
        }
        if (w1 > w2) {
            return 1;
        }
        if (w1 == w2) {
            if (h1 < h2) {
                return -1;
            }
            if (h1 > h2) {
                return 1;
            }
        }
        // Equal width and height give 0, so a TreeSet keeps only one copy of a resolution.
        return 0;
    }
}
