/*
 * Counts days per month, using the Gregorian leap rule for February: 2024 and 2000 give 29, while
 * 1900 gives 28 because it divides by 100 but not by 400.
 */
package com.oblator.letraveler.ui.fragment.utils;

/**
 * Calendar helpers for the date pickers.
 */
public class DateUtils {

    /**
     * Days in the given month (1-12) of the given year, February of a leap year having 29.
     */
    public static int getDaysOfMonth(int year, int month) {
        switch (month) {
            case 2:
                boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
                return leap ? 29 : 28;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            // Any month other than 2, 4, 6, 9 and 11 lands here, so an out-of-range 0 or 13 also
            // returns 31.
            default:
                return 31;
        }
    }
}
