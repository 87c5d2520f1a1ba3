/*
 * Formats each log record as one line of timestamp, level and message.
 */
package org.belrerio.vr.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * One line a log record: time, level, message.
 */
public class LogFormatter extends Formatter
{
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	/**
	 * SimpleDateFormat is not thread-safe, so format is synchronized on this formatter instance.
	 */
	@Override
	public synchronized String format(LogRecord record)
	{
		return format.format(new Date(record.getMillis())) + " " + record.getLevel() + " " + formatMessage(record) + System.lineSeparator();
	}
}
