/*
 * On each drag event, sets the viewer's slider directly to the value under the pointer; plain
 * mouse moves are ignored.
 */
package org.belrerio.vr.videoreview;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

final class SliderDragListener implements MouseMotionListener {
    private VideoViewerWindow player;

    SliderDragListener(VideoViewerWindow player) {
        this.player = player;
    }

    @Override
    public final void mouseMoved(MouseEvent arg0) {
    }

    @Override
    public final void mouseDragged(MouseEvent arg0) {
        JSlider s = (JSlider) arg0.getSource();
        BasicSliderUI ui = (BasicSliderUI) s.getUI();
        // valueForXPosition maps the pixel x to a slider value clamped to the slider's range. The
        // casts above require a JSlider whose UI extends BasicSliderUI.
        int v = ui.valueForXPosition(arg0.getX());
        player.slider.setValue(v);
    }
}
