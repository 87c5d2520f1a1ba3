/*
 * Holds one timing entry and renders it as a comma-separated line of time, label, detail and
 * source.
 */
package org.belrerio.vr.protocol.timing;

import java.util.Locale;

public final class TimingRecord {

	private double time;

	private String label;

	private String detail;

	private String source;

	public TimingRecord(final double time, final String label, final String detail, final String source) {
		this.time = time;
		this.label = label;
		this.detail = detail;
		this.source = source;
	}

	@Override
	public final String toString() {
		// Locale.US keeps a dot as the decimal mark so commas only separate fields; one decimal
		// place, e.g. 12.34 becomes "12.3".
		return String.format(Locale.US, "%.1f", time) + "," + label + "," + detail + "," + source;
	}

	public final String getLabel() {
		return label;
	}

	public final String getDetail() {
		return detail;
	}
}
