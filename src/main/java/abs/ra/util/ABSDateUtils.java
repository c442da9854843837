package abs.ra.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

/**
 * Date conversions; stored dates are epoch milliseconds in the system time zone.
 */
public final class ABSDateUtils {
	private ABSDateUtils() {
	}

	/** The time of day in the device's 12/24 hour format. */
	public static String formatCurrentTimeUsingDeviceSettings(Context context, LocalDateTime dateTime) {
		// Converts to epoch millis in the system zone, then formats with the device's time format.
		return DateFormat.getTimeFormat(context).format(new Date(fromLocalDateTimeToLong(dateTime)));
	}

	public static LocalDateTime getLocalDateTime() {
		return LocalDateTime.now();
	}

	public static long getLocalDateTimeLong() {
		return fromLocalDateTimeToLong(getLocalDateTime());
	}

	/** The start of that day. */
	public static long fromLocalDateToLong(LocalDate date) {
		// atStartOfDay with a zone gives the earliest valid time, so a day that skips midnight for
		// daylight saving still works.
		return date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	public static LocalDateTime fromLongToLocalDateTime(long millis) {
		return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault());
	}

	public static long fromLocalDateTimeToLong(LocalDateTime dateTime) {
		// A local time in a daylight-saving gap is moved forward, and one in an overlap takes the
		// earlier offset.
		return dateTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}
}
