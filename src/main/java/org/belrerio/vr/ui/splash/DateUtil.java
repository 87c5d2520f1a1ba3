package org.belrerio.vr.ui.splash;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date utility class
 *
 */
public final class DateUtil {

    /**
     * Formats a date as yyyy-MM-dd.
     *
     * @param    date java.util.Date
     * @return    String the formatted date, or an empty string if the date is null
     */
    public static String formatDate(Date date) {
        String newDate = "";
        if (date != null) {
            // A new formatter per call, because a shared SimpleDateFormat is not thread-safe.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                newDate = sdf.format(date);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return newDate;
    }
}
