/*
 * Turns a duration in seconds into minutes and seconds text, either with Chinese unit marks or
 * with colons. Both methods split the value the same way, add an hours field only once it is
 * nonzero, and pad each field through NumberFormatter.formatTwoDigits.
 */
package com.ixnevel.mockexam.scoring;

public class DurationFormatter {

	public static String formatChinese(double doubleSeconds) {
		StringBuilder ms = new StringBuilder();
		int sec = (int) (doubleSeconds % 60);
		int min = (int) ((doubleSeconds / 60) % 60);
		// Hours become nonzero only from 3600 s; for example 3725 s gives 1 hour, 2 minutes and 5
		// seconds, printed as "01:02:05" by formatColon and "01:02分05秒" by formatChinese.
		int hours = (doubleSeconds / 60) > 59 ? (int) ((doubleSeconds / 60) / 60) : 0;
		if (hours > 0) {
			ms.append(NumberFormatter.formatTwoDigits(hours)).append(":");
		}
		ms.append(NumberFormatter.formatTwoDigits(min)).append("分");
		ms.append(NumberFormatter.formatTwoDigits(sec)).append("秒");

		return ms.toString();
	}


	public static String formatColon(double doubleSeconds) {
		StringBuilder ms = new StringBuilder();

		int sec = (int) (doubleSeconds % 60);
		int min = (int) ((doubleSeconds / 60) % 60);
		int hours = (doubleSeconds / 60) > 59 ? (int) ((doubleSeconds / 60) / 60) : 0;

		if (hours > 0) {
			ms.append(NumberFormatter.formatTwoDigits(hours)).append(":");
		}
		ms.append(NumberFormatter.formatTwoDigits(min)).append(":");
		ms.append(NumberFormatter.formatTwoDigits(sec));

		return ms.toString();
	}
}
