/*
 * Stores settings as strings in one user preferences node opened by load, and reads booleans,
 * doubles and ints by parsing those strings. getInstance lazily creates the single shared
 * instance, and writes reach the backing store only when save flushes the node.
 */
package org.belrerio.vr.videoreview.settings;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * The keyed settings of the review station (feature switches, viewer and
 * interface options), kept in a user preferences node.
 */
public final class Settings extends PersistentSettings
{
	private static Settings		instance		= null;
	private Preferences			prefs;

	/**
	 * Synchronized so that two threads asking at once cannot create two instances.
	 */
	public static synchronized Settings getInstance()
	{
		if ( instance == null )
			instance = new Settings();

		return instance;
	}


	protected Settings()
	{
		load();
	}


	@Override
	public final void load()
	{
		prefs = Preferences.userRoot().node( "/org/belrerio/vr/resources/prefs/Settings" );
	}


	@Override
	public final void save()
	{
		try
		{
			prefs.flush();
		}
		catch ( BackingStoreException e )
		{
			e.printStackTrace();
		}
	}


	public final boolean getBoolean( String key )
	{
		return Boolean.parseBoolean( getString( key ) );
	}


	public final void setBoolean( String key, boolean value )
	{
		prefs.put( key, String.valueOf( value ) );
	}


	public final String getString( String key )
	{
		// Only these two keys have defaults; any other unset key returns null, which getBoolean
		// reads as false and getDouble as 0.
		if ( key.equals( "progress_repaint" ) )
			return prefs.get( key, "10" );
		if ( key.equals( "match_info_source_system" ) )
			return prefs.get( key, "SET" );
		return prefs.get( key, null );
	}


	public final void setString( String key, String value )
	{
		// Preferences.put throws NullPointerException for a null value.
		prefs.put( key, value );
	}


	public final double getDouble( String key )
	{
		try
		{
			return Double.parseDouble( getString( key ) );
		}
		catch ( Exception e )
		{
			return 0;
		}
	}


	public final void setDouble( String key, double value )
	{
		prefs.put( key, String.valueOf( value ) );
	}


	/** Whole numbers stored as doubles ("10.0") are truncated. */
	public final int getInt( String key )
	{
		return (int) getDouble( key );
	}
}
