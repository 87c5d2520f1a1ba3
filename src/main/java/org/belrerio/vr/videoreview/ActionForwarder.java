/*
 * Passes every Swing action event it receives to the static ReviewController.dispatchAction,
 * together with the controller captured at construction.
 */
package org.belrerio.vr.videoreview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForwarder implements ActionListener {
    private ReviewController controller;

    ActionForwarder(ReviewController controller) {
        this.controller = controller;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        ReviewController.dispatchAction(this.controller, event);
    }
}
