/*
 * Receives colour picks from the second scorer's ColorButton. It stores each one as text from
 * VideoUtils.formatColor in the panel's scorerTwoColor field, which saveSettings later writes to
 * the colorscorer2 property.
 */
package org.belrerio.vr.videoreview.settings;

import java.awt.Color;

import org.belrerio.vr.colorpicker.ColorListener;
import org.belrerio.vr.videoreview.probe.VideoUtils;

final class ScorerTwoColorListener implements ColorListener {

	private ScorerSettingsPanel settingsPanel;

	ScorerTwoColorListener(ScorerSettingsPanel sp ) {
		settingsPanel = sp;
	}

	@Override
	public final void onColorChanged( Color c )
	{
		System.out.println( "selected Color Scorer 2: " + c.toString() );
		settingsPanel.scorerTwoColor = VideoUtils.formatColor(c);
	}
}
