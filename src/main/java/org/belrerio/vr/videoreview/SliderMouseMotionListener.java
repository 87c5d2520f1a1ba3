package org.belrerio.vr.videoreview;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * MouseMotionListener for the seek slider
 * in a camera panel.
 */
final class SliderMouseMotionListener implements MouseMotionListener {

    /**
     * The owner camera panel.
     */
    private CameraReviewPanel player;

    /**
     * @param player owner camera panel
     */
    SliderMouseMotionListener(CameraReviewPanel player) {
        // The player supplies the frame slider, timeLabels and info panel.
        this.player = player;
    } //SliderMouseMotionListener

    /**
     * Displays the recording time of a selected slider
     * position in the info panel of a camera panel.
     *
     * @param e MouseEvent
     */
    @Override
    public final void mouseMoved(MouseEvent e) {
        JSlider s = (JSlider) e.getSource();
        // The cast requires a BasicSliderUI. valueForXPosition turns the pixel x into a slider
        // value.
        BasicSliderUI ui = (BasicSliderUI) s.getUI();
        // determine the slider position
        int thumbMiddle = ui.valueForXPosition(e.getX());

        // retrieve the label for the current
        // slider position from the label table
        if (this.player.timeLabels.get(thumbMiddle) != null) {
            // Without an entry at that value, label 4 keeps its previous text.
            this.player.infoPanel.getLabel(4).setText(
                    (String) this.player.timeLabels.get(thumbMiddle));
        }
    } // mouseMoved

    /**
     * Moves the seek slider to the dragged position.
     *
     * @param e MouseEvent
     */
    @Override
    public final void mouseDragged(MouseEvent e) {
        // The drag maps the pointer to a value the same way a press does in SliderMouseAdapter.
        JSlider s = (JSlider) e.getSource();
        BasicSliderUI ui = (BasicSliderUI) s.getUI();
        // determine the slider position
        int thumbMiddle = ui.valueForXPosition(e.getX());

        // seek to the selected position
        this.player.frameSlider.setValue(thumbMiddle);
    } //mouseDragged
} //SliderMouseMotionListener
