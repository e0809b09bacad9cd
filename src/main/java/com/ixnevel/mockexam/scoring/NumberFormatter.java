/*
 * Pads a number to at least two digits with DecimalFormat, so 5 gives "05" and 123 gives "123".
 */
package com.ixnevel.mockexam.scoring;

import java.text.DecimalFormat;

/**
 * Filename:com.ixnevel.mockexam.scoring.NumberFormatter
 */
public class NumberFormatter {

    public static String formatTwoDigits(double num) {
        DecimalFormat formatter =new DecimalFormat("#####00");
        return formatter.format(num);
    }
}
