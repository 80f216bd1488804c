/*
 * Turns a stored range key into a two-element [start, end] Date array, which getMillis converts to
 * epoch milliseconds and toString formats for display. A key is one of three kinds: a custom key
 * with embedded millisecond bounds; a fixed name such as a to-date period, yesterday or tomorrow;
 * or a short prefix followed by an integer count. Most kinds are delegated to AppUtils, while
 * quarter offsets are computed here from the current quarter's start. Equality and hashing depend
 * on the key alone.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import com.ixnelio.android.mobilebiz.pro.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateRange {
	/**
	 * Key vocabulary: resolveDates matches the fixed names with equals and the rest with
	 * startsWith, then parses the text after the prefix as an integer, e.g. "m-3" gives 3.
	 */
	public static String CUSTOM_RANGE = "custom";
	public static String WEEK_TO_DATE = "wtd";
	public static String MONTH_TO_DATE = "mtd";
	public static String QUARTER_TO_DATE = "qtd";
	public static String YEAR_TO_DATE = "ytd";
	public static String YESTERDAY = "yesterday";
	public static String TOMORROW = "tomorrow";
	public static String DAYS_AGO_PREFIX = "d-";
	public static String DAYS_AHEAD_PREFIX = "d+";
	public static String WEEKS_AGO_PREFIX = "w-";
	public static String WEEKS_AHEAD_PREFIX = "w+";
	public static String MONTHS_AGO_PREFIX = "m-";
	public static String MONTHS_AHEAD_PREFIX = "m+";
	public static String QUARTERS_AGO_PREFIX = "q-";
	public static String QUARTERS_AHEAD_PREFIX = "q+";
	public static String YEARS_AGO_PREFIX = "y-";
	public static String YEARS_AHEAD_PREFIX = "y+";
	public static String LAST_MONTH = "lm";
	public static String LAST_WEEK = "lw";
	public static String NEXT_WEEK = "nw";
	public static String NEXT_MONTH = "nm";
	/**
	 * Captured when the object is built and read only by the fallback branch, so that result is
	 * the construction day, not the day resolveDates is called.
	 */
	public Calendar calendar;
	public String rangeKey;

	public DateRange(String paramString) {
		rangeKey = paramString;
		this.calendar = Calendar.getInstance();
	}

	/**
	 * Checks key kinds in a fixed order and returns on the first match; a null key, or one
	 * matching no kind, falls through to a range from today to today with times cleared.
	 */
	public final Date[] resolveDates() {
		Date[] arrayOfDate;
		if (this.rangeKey != null) {
			if (this.rangeKey.startsWith(CUSTOM_RANGE)) {
				// custom ranges are stored as "custom_<fromMillis>_<toMillis>"
				String str1 = this.rangeKey;
				// Both bounds start as the current time, so a missing part keeps now:
				// "custom_5000" yields start 5000 ms and end now. A non-numeric part makes
				// Long.valueOf throw NumberFormatException.
				arrayOfDate = new Date[2];
				arrayOfDate[0] = new Date();
				arrayOfDate[1] = new Date();
				if (AppUtils.isNotBlank(str1)) {
					String[] arrayOfString = str1.split("_");
					if (arrayOfString.length > 1)
						arrayOfDate[0] = new Date(Long.valueOf(arrayOfString[1])
								.longValue());
					if (arrayOfString.length > 2)
						arrayOfDate[1] = new Date(Long.valueOf(arrayOfString[2])
								.longValue());
				}
				return arrayOfDate;
			}
			if (WEEK_TO_DATE.equals(this.rangeKey))
				return AppUtils.getCurrentWeekRange();
			if (MONTH_TO_DATE.equals(this.rangeKey))
				return AppUtils.getCurrentMonthRange();
			if (QUARTER_TO_DATE.equals(this.rangeKey))
				return AppUtils.getCurrentQuarterRange();
			if (YEAR_TO_DATE.equals(this.rangeKey))
				return AppUtils.getCurrentYearRange();
			if (this.rangeKey.equals(YESTERDAY))
				return AppUtils.getDayRange(true);
			if (this.rangeKey.equals(TOMORROW))
				return AppUtils.getDayRange(false);
			// replace strips every occurrence of the prefix, so "d-7" becomes "7" and calls
			// getDateRange(7, true); each ago/ahead pair below passes true for ago and false for
			// ahead. The rest must be an integer, or the Integer constructor throws
			// NumberFormatException.
			if (this.rangeKey.startsWith(DAYS_AGO_PREFIX))
				return AppUtils.getDateRange(new Integer(this.rangeKey.replace(
						DAYS_AGO_PREFIX, "")).intValue(), true);
			if (this.rangeKey.startsWith(DAYS_AHEAD_PREFIX))
				return AppUtils.getDateRange(new Integer(this.rangeKey.replace(
						DAYS_AHEAD_PREFIX, "")).intValue(), false);
			// The dtw, dtm and dty keys strip literal prefixes and pass only the count, with no
			// direction flag.
			if (this.rangeKey.startsWith("dtw"))
				return AppUtils.getWeekRange(new Integer(this.rangeKey.replace(
						"dtw", "")).intValue());
			if (this.rangeKey.startsWith("dtm"))
				return AppUtils.getMonthRangeAgo(new Integer(this.rangeKey
						.replace("dtm", "")).intValue());
			if (this.rangeKey.startsWith("dty"))
				return AppUtils.getYearRangeAgo(new Integer(this.rangeKey
						.replace("dty", "")).intValue());
			if (this.rangeKey.startsWith(WEEKS_AGO_PREFIX))
				return AppUtils.getWeekRangeOffset(new Integer(this.rangeKey
						.replace(WEEKS_AGO_PREFIX, "")).intValue(), true);
			if (this.rangeKey.startsWith(WEEKS_AHEAD_PREFIX))
				return AppUtils.getWeekRangeOffset(new Integer(this.rangeKey
						.replace(WEEKS_AHEAD_PREFIX, "")).intValue(), false);
			if (this.rangeKey.startsWith(MONTHS_AGO_PREFIX))
				return AppUtils.getMonthRangeOffset(new Integer(this.rangeKey
						.replace(MONTHS_AGO_PREFIX, "")).intValue(), true);
			if (this.rangeKey.startsWith(MONTHS_AHEAD_PREFIX))
				return AppUtils.getMonthRangeOffset(new Integer(this.rangeKey
						.replace(MONTHS_AHEAD_PREFIX, "")).intValue(), false);
			// "q-2" moves the current quarter's start back 2 × 3 = 6 months (Calendar field 2 is
			// MONTH). The end is that new start plus 3 months minus one day (field 5 is
			// DAY_OF_MONTH), which is the last day of that quarter.
			if (this.rangeKey.startsWith(QUARTERS_AGO_PREFIX)) {
				int i = new Integer(this.rangeKey.replace(QUARTERS_AGO_PREFIX,
						""));
				Date[] arrayOfDate2 = AppUtils.getCurrentQuarterRange();
				Calendar localCalendar1 = Calendar.getInstance();
				localCalendar1.setTime(arrayOfDate2[0]);
				localCalendar1.add(2, i * -3);
				Calendar localCalendar2 = Calendar.getInstance();
				localCalendar2.setTime(localCalendar1.getTime());
				localCalendar2.add(2, 3);
				localCalendar2.add(5, -1);
				Date[] arrayOfDate3 = new Date[2];
				arrayOfDate3[0] = localCalendar1.getTime();
				arrayOfDate3[1] = localCalendar2.getTime();
				return arrayOfDate3;
			}
			// Same computation forward: "q+1" starts three months after the current quarter's
			// start and ends the day before the quarter after it.
			if (this.rangeKey.startsWith(QUARTERS_AHEAD_PREFIX)) {
				int j = new Integer(this.rangeKey.replace(
						QUARTERS_AHEAD_PREFIX, ""));
				Date[] arrayOfDate4 = AppUtils.getCurrentQuarterRange();
				Calendar localCalendar3 = Calendar.getInstance();
				localCalendar3.setTime(arrayOfDate4[0]);
				localCalendar3.add(2, j * 3);
				Calendar localCalendar4 = Calendar.getInstance();
				localCalendar4.setTime(localCalendar3.getTime());
				localCalendar4.add(2, 3);
				localCalendar4.add(5, -1);
				Date[] arrayOfDate5 = new Date[2];
				arrayOfDate5[0] = localCalendar3.getTime();
				arrayOfDate5[1] = localCalendar4.getTime();
				return arrayOfDate5;
			}
			if (this.rangeKey.startsWith(YEARS_AGO_PREFIX))
				return AppUtils.getYearRangeFromStart(new Integer(this.rangeKey
						.replace(YEARS_AGO_PREFIX, "")).intValue(), true);
			if (this.rangeKey.startsWith(YEARS_AHEAD_PREFIX))
				return AppUtils.getYearRangeFromStart(new Integer(this.rangeKey
						.replace(YEARS_AHEAD_PREFIX, "")).intValue(), false);
			// lm, nm, lw and nw also take a trailing count, e.g. "lm2" passes 2.
			if (this.rangeKey.startsWith(LAST_MONTH))
				return AppUtils.getMonthRangeBack(new Integer(this.rangeKey
						.replace(LAST_MONTH, "")).intValue());
			if (this.rangeKey.startsWith(NEXT_MONTH))
				return AppUtils.getMonthRangeForward(new Integer(this.rangeKey
						.replace(NEXT_MONTH, "")).intValue());
			if (this.rangeKey.startsWith(LAST_WEEK))
				return AppUtils.getPastWeeksRange(new Integer(this.rangeKey
						.replace(LAST_WEEK, "")).intValue());
			if (this.rangeKey.startsWith(NEXT_WEEK))
				return AppUtils.getWeekRangeFromNow(new Integer(this.rangeKey
						.replace(NEXT_WEEK, "")).intValue());
		}
		// Fallback: both bounds are the construction day with time cleared, taken from the
		// calendar captured in the constructor.
		Date localDate9 = AppUtils.clearTime(this.calendar.getTime());
		Date localDate10 = AppUtils.clearTime(this.calendar.getTime());
		arrayOfDate = new Date[2];
		arrayOfDate[0] = localDate9;
		arrayOfDate[1] = localDate10;
		return arrayOfDate;
	}

	/**
	 * Returns [startMillis, endMillis] from a fresh resolveDates call, so relative keys follow the
	 * current time on each call.
	 */
	public final long[] getMillis() {
		Date[] arrayOfDate = resolveDates();
		long l1 = arrayOfDate[0].getTime();
		Long localLong1 = Long.valueOf(l1);
		long l2 = arrayOfDate[1].getTime();
		Long localLong2 = Long.valueOf(l2);
		long[] arrayOfLong = new long[2];
		long l3 = localLong1.longValue();
		arrayOfLong[0] = l3;
		long l4 = localLong2.longValue();
		arrayOfLong[1] = l4;
		return arrayOfLong;
	}

	/**
	 * Equal only to a DateRange with the same key; a null key on this side gives false.
	 */
	public final boolean equals(Object paramObject) {
		if (!(paramObject instanceof DateRange))
			return false;
		DateRange localDateRange = (DateRange) paramObject;
		boolean bool;
		if (this.rangeKey != null) {
			String str = localDateRange.rangeKey;
			bool = this.rangeKey.equals(str);
		} else {
			bool = false;
		}

		return bool;
	}

	/**
	 * Uses only rangeKey, matching equals.
	 */
	public final int hashCode() {
		return this.rangeKey != null ? this.rangeKey.hashCode() : 0;
	}

	/**
	 * Formats both bounds with the MMM-dd-yyyy pattern in the default locale, producing
	 * From(start)  To(end) with two spaces between.
	 */
	public final String toString() {
		SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat(
				"MMM-dd-yyyy");
		Date[] arrayOfDate = resolveDates();
		Date localDate1 = arrayOfDate[0];
		String str1 = "From(" + localSimpleDateFormat.format(localDate1) + ")  To(";

		Date localDate2 = arrayOfDate[1];
		String str2 = localSimpleDateFormat.format(localDate2) + ")";
		return str1 + str2;
	}
}
