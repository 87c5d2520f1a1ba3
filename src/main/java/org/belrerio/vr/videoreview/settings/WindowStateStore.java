package org.belrerio.vr.videoreview.settings;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.util.prefs.Preferences;

/**
 * Lazily created singleton holding the browse window's position, size and extended state, kept
 * under one node of the user Preferences tree.
 */
public final class WindowStateStore extends PersistentSettings
{
	private static WindowStateStore		instance		= null;
	private int							x;
	private int							y;
	private int							width;
	private int							height;
	private int							extendedState;

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized WindowStateStore getInstance()
	{
		if ( instance == null )
			instance = new WindowStateStore();

		return instance;
	}


	protected WindowStateStore()
	{
		// Values are loaded on construction, so the getters are valid as soon as getInstance
		// returns.
		load();
	}


	@Override
    public final void load()
	{
		String rootNodePath = "/org/belrerio/vr/resources/prefs/BrowseWindow";

		Preferences prefs = Preferences.userRoot().node( rootNodePath );

		// -1 marks that no position is stored.
		x = prefs.getInt( "x", -1 );
		y = prefs.getInt( "y", -1 );
		width = prefs.getInt( "width", 800 );
		height = prefs.getInt( "height", 600 );
		extendedState = prefs.getInt( "extended_state", Frame.MAXIMIZED_BOTH );

		// Each size has a minimum of 400. The screen-size cap below runs afterwards, so on a
		// screen narrower than 400 pixels the cap wins.
		if ( width < 400 )
			width = 400;

		if ( height < 400 )
			height = 400;

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		// A position within 48 pixels of the right or bottom edge, or beyond it, is reset to -1.
		// On a 1920-wide screen, for example, any x of 1872 or more is dropped.
		if ( x >= (screenSize.width - 48) )
			x = -1;

		if ( y >= (screenSize.height - 48) )
			y = -1;

		if ( width > screenSize.width )
			width = screenSize.width;

		if ( height > screenSize.height )
			height = screenSize.height;
	}


	@Override
    public final void save()
	{
		String rootNodePath = "/org/belrerio/vr/resources/prefs/BrowseWindow";

		Preferences prefs = Preferences.userRoot().node( rootNodePath );

		prefs.putInt( "x", x );
		prefs.putInt( "y", y );
		prefs.putInt( "width", width );
		prefs.putInt( "height", height );
		prefs.putInt( "extended_state", extendedState );
	}


	/**
	 * Returns the stored x-coordinate of the browse window.
	 * 
	 * @return the x-coordinate, or -1 if unset or off screen.
	 */
	public final int getX()
	{
		return x;
	}


	/**
	 * Returns the stored y-coordinate of the browse window.
	 * 
	 * @return the y-coordinate, or -1 if unset or off screen.
	 */
	public final int getY()
	{
		return y;
	}


	/**
	 * Returns the stored width of the browse window.
	 * 
	 * @return the width.
	 */
	public final int getWidth()
	{
		return width;
	}


	/**
	 * Returns the stored height of the browse window.
	 * 
	 * @return the height.
	 */
	public final int getHeight()
	{
		return height;
	}
}
