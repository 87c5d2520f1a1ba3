/*
 * Clicks the browser window's right toggle when run, so the click can be queued onto the Swing
 * event thread.
 */
package org.belrerio.vr.request;

import org.belrerio.vr.app.startup.MainApp;

final class ButtonClickTask implements Runnable {
    private ToggleActionListener listener;

    ButtonClickTask(ToggleActionListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        MainApp.getInstance().getBrowserWindow().getRightToggle().doClick();
    }
}
