/*
 * Clicks the browser window's score2 button. VideoReviewResultMessage queues it through
 * SwingUtilities.invokeLater, so the click runs on the Swing event thread.
 */
package org.belrerio.vr.videoreview.result;

import org.belrerio.vr.app.startup.MainApp;

final class AcceptBClickTask implements Runnable {

    private final VideoReviewResultMessage owner;
    
    AcceptBClickTask(final VideoReviewResultMessage requester) {
        this.owner = requester;
    }
    
    @Override
    public void run() {
        MainApp.getInstance().getBrowserWindow().getScore2().doClick();
    }
}
