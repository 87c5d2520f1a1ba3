/*
 * Accepts an IPv4 address only as four dot-separated decimal parts of at most 255, and a port only
 * as a whole number from 1 to 65535.
 */
package org.belrerio.vr.util;

/**
 * Checks dotted-quad IPv4 addresses and port numbers typed by the user.
 */
public final class IpAddressValidator
{
	public static boolean isValidIpv4(String address)
	{
		if (address == null)
			return false;
		// The limit of -1 keeps trailing empty parts, so "1.2.3." yields four parts and fails the
		// digit check.
		String[] parts = address.trim().split("\\.", -1);
		if (parts.length != 4)
			return false;
		for (String part : parts)
		{
			if (!part.matches("\\d{1,3}") || Integer.parseInt(part) > 255)
				return false;
		}
		return true;
	}

	public static boolean isValidPort(String port)
	{
		try
		{
			int value = Integer.parseInt(port.trim());
			return value >= 1 && value <= 65535;
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
