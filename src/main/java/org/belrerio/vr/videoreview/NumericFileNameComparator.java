/*
 * Orders file names by their numeric stem, so "10.jpg" sorts after "9.jpg" rather than before it
 * as plain string order would put it.
 */
package org.belrerio.vr.videoreview;

import java.util.Comparator;

final class NumericFileNameComparator implements Comparator {

	private BrowserWindow owner;

	NumericFileNameComparator(BrowserWindow owner) {
		this.owner = owner;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		String f1 = (String) o1;
		String f2 = (String) o2;
		// Expects a four-character extension such as ".jpg"; a stem that is not an integer throws
		// NumberFormatException.
		String t1 = f1.substring(0, f1.length() - 4);
		String t2 = f2.substring(0, f2.length() - 4);
		Integer i1 = Integer.valueOf(t1);
		Integer i2 = Integer.valueOf(t2);
		return i1.compareTo(i2);
	}
}
