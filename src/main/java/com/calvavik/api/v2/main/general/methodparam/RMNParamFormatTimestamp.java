package com.calvavik.api.v2.main.general.methodparam;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as "yyyy-MM-dd HH:mm:ss" in UTC. A text value is sent as given, and an empty one is not
 * sent.
 */
public class RMNParamFormatTimestamp extends RMNParamFormat {

	@Override
	public String format(Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof Date) {
			return format((Date) value);
		}
		if (value instanceof Long) {
			return format(new Date((Long) value));
		}
		if (value instanceof String) {
			return (((String) value).isEmpty() ? null : (String) value);
		}
		throw new IllegalArgumentException("Not a date: " + value);
	}

	private static String format(Date date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return dateFormat.format(date);
	}

	@Override
	public Class getParamType() {
		return Date.class;
	}
}
