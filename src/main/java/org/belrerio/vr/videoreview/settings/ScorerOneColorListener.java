/*
 * Receives colour picks from the first scorer's ColorButton. It stores each one as text from
 * VideoUtils.formatColor in the panel's scorerOneColor field, which saveSettings later writes to
 * the colorscorer1 property.
 */
package org.belrerio.vr.videoreview.settings;

import java.awt.Color;

import org.belrerio.vr.colorpicker.ColorListener;
import org.belrerio.vr.videoreview.probe.VideoUtils;

final class ScorerOneColorListener implements ColorListener {

	private ScorerSettingsPanel settingsPanel;

	ScorerOneColorListener( ScorerSettingsPanel sp ) {
		settingsPanel = sp;
	}

	@Override
	public final void onColorChanged( Color c )
	{
		System.out.println( "selected Color Scorer 1: " + c.toString() );
		settingsPanel.scorerOneColor = VideoUtils.formatColor(c);
	}
}
