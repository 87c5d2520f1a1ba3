package org.belrerio.vr.videoreview;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Dictionary;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * MouseAdapter for the seek slider to allow
 * clicking on the slider to seek to a certain position
 * in the recording.
 */
final class SliderMouseAdapter extends MouseAdapter {

    /**
     * The owner camera panel.
     */
    private CameraReviewPanel player;

    /**
     * @param player owner camera panel
     */
    SliderMouseAdapter(CameraReviewPanel player) {
        // The player owns the frame slider, and its cursor is reset on exit.
        this.player = player;
    } //SliderMouseAdapter

    /**
     * Seeks to a position in the recording by clicking
     * on the slider at that position.
     *
     * @param e MouseEvent
     */
    @Override
    public final void mousePressed(MouseEvent e) {
        // The label table maps Integer slider values to JLabels.
        Dictionary sliderLabels = this.player.frameSlider.getLabelTable();
        JSlider s = (JSlider) e.getSource();
        // The cast requires the slider's look-and-feel UI to extend BasicSliderUI.
        BasicSliderUI ui = (BasicSliderUI) s.getUI();
        // determine the slider position
        int thumbMiddle = ui.valueForXPosition(e.getX());

        // seek to the selected position
        this.player.frameSlider.setValue(thumbMiddle);

        // retrieve the label for the current
        // slider position from the label table
        final JLabel l = (JLabel) sliderLabels.get(Integer.valueOf(thumbMiddle));

        if (l != null) {
            // The press is forwarded only when a label sits at exactly this slider value. Values
            // between labels do nothing more.
            l.dispatchEvent(e);
        }
    } // mousePressed

    /**
     * Restores the default mouse cursor on mouse exit.
     *
     * @param e MouseEvent
     */
    @Override
    public final void mouseExited(MouseEvent e) {
        // The default cursor is restored on the owner panel, not on the slider itself.
        this.player.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    } // mouseExited
} //SliderMouseAdapter
