package org.belrerio.vr.videoreview.settings;

/**
 * Base class for settings that can be loaded and saved; both hooks do
 * nothing by default.
 */
public abstract class PersistentSettings
{
	/**
	 * Subclasses may call load from their constructor, as WindowStateStore does.
	 */
	public void load() {}


	public void save() {}
}
