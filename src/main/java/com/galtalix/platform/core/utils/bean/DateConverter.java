/*
 * Reduces each input to epoch milliseconds first, then builds the requested target from that one
 * number. A null type, a null value or blank text gives the default; an unparseable text or an
 * unsupported target class throws ConversionException.
 */
package com.galtalix.platform.core.utils.bean;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Converts dates, calendars, milliseconds and text ("yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd") to a
 * Date, Calendar, java.sql.Date, Time or Timestamp target. Empty text gives the default.
 */
public class DateConverter extends AbstractConverter {

	/**
	 * Order matters: SimpleDateFormat.parse reads only a leading part of the text, so trying the
	 * date-only pattern first would accept date-time text and drop its time.
	 */
	private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

	public DateConverter(Object defaultValue) {
		super(defaultValue);
	}

	@Override
	public Object convert(Class type, Object value) {
		if(type == null || value == null) return defaultValue;
		long millis;
		if(value instanceof Date) {
			millis = ((Date)value).getTime();
		} else if(value instanceof Calendar) {
			millis = ((Calendar)value).getTimeInMillis();
		} else if(value instanceof Number) {
			// A Number is taken as milliseconds, and longValue cuts off any fraction.
			millis = ((Number)value).longValue();
		} else {
			String text = value.toString().trim();
			if(text.length() == 0) return defaultValue;
			millis = parse(text);
		}
		if(type.equals(Date.class)) return new Date(millis);
		if(type.equals(java.sql.Date.class)) return new java.sql.Date(millis);
		if(type.equals(Time.class)) return new Time(millis);
		if(type.equals(Timestamp.class)) return new Timestamp(millis);
		if(type.equals(Calendar.class)) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(millis);
			return calendar;
		}
		// Reached for any other target class, after the input has already been read.
		throw new ConversionException(getClass() + " cannot handle conversion to '" + type + "'");
	}

	private long parse(String text) {
		for(String pattern : PATTERNS) {
			// A new format on each try, because SimpleDateFormat is not thread-safe and sharing
			// one would need locking.
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			// Non-lenient, so an out-of-range field such as month 13 fails instead of rolling over
			// into the next year.
			format.setLenient(false);
			try {
				// Parsed in the device's default time zone.
				return format.parse(text).getTime();
			} catch (ParseException e) {
			}
		}
		throw new ConversionException("'" + text + "' is not a date");
	}
}
