/*
 * Formats a duration in seconds as a short string keyed to its largest nonzero unit. Spans of a
 * day or more use labelled y/m/d/h/m parts; shorter spans use zero-padded hh:mm or mm:ss via
 * strNumber.
 */
package vpoint.gameonline.screens;

import com.badlogic.gdx.math.MathUtils;

public class Utils {

    /**
     * Floors to whole seconds and treats a month as 30 days and a year as 12 such months.
     * Examples: 3725 gives "01:02", with seconds dropped once hours appear, and 90000 gives
     * "1d:1h:0m".
     */
    public static String formatTime(float time) {
        int seconds = MathUtils.floor(time);
        int minutes = seconds / 60;
        int hours = minutes / 60;
        int days = hours / 24;
        int months = days / 30;
        int years = months / 12;
        if(years != 0) return "" + years + "y:" + months % 12 + "m:" + days % 30 + "d";
        if(months != 0) return "" + months + "m:" + days % 30 + "d:" + hours % 24 + "h";
        if(days != 0) return "" + days + "d:" + hours % 24 + "h:" + minutes % 60 + "m";
        if(hours != 0) return strNumber(hours) + ":" + strNumber(minutes % 60);
        return strNumber(minutes % 60) + ":" + strNumber(seconds % 60);
    }

    public static String strNumber(int number) {
        // Pads only single-digit values, so 7 becomes "07" while 123 stays "123".
        return number < 10 ? ("0" + number) : ("" + number);
    }
}
