package org.belrerio.vr.videoreview.settings;

import javax.swing.JPanel;

/**
 * Base class of settings panels that load, save and validate their input.
 */
public abstract class ConfigPanel extends JPanel {
	/**
	 * Implementations copy stored settings into their widgets; saveSettings writes them back.
	 */
	public abstract void loadSettings();
	public abstract void saveSettings();
	public abstract boolean isInputValid();
}
