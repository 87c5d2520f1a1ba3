package org.belrerio.vr.videoreview;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Dictionary;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * Moves the slider straight to the clicked position and passes the click on to the
 * label at that value, if any. Restores the default cursor when the mouse leaves.
 *
 */
final class SliderMouseHandler extends MouseAdapter {

	private VideoViewerWindow owner;

	SliderMouseHandler(VideoViewerWindow window) {
		owner = window;
	}

	@Override
	public final void mousePressed(MouseEvent mouseEvent) {
		Dictionary<?, ?> sliderLabelTable = owner.slider.getLabelTable();
		JSlider slider = (JSlider) mouseEvent.getSource();
		// This cast needs a BasicSliderUI. Any other look and feel throws ClassCastException here.
		BasicSliderUI sliderUI = (BasicSliderUI) slider.getUI();
		// The value comes straight from the click's x, so the thumb jumps there instead of moving
		// by a block.
		int sliderValue = sliderUI.valueForXPosition(mouseEvent.getX());
		owner.slider.setValue(sliderValue);
		// The lookup is null when no label sits at that exact value.
		JLabel label = (JLabel) sliderLabelTable.get(sliderValue);
		if (label != null)
		{
			label.dispatchEvent(mouseEvent); //forward the click to the label at this value
		}
	}

	@Override
	public final void mouseExited(MouseEvent mouseEvent) {
		owner.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
}
