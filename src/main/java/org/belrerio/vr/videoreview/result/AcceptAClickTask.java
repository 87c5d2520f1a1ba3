/*
 * Clicks the browser window's score1 button. VideoReviewResultMessage queues it through
 * SwingUtilities.invokeLater, so the click runs on the Swing event thread.
 */
package org.belrerio.vr.videoreview.result;

import org.belrerio.vr.app.startup.MainApp;

final class AcceptAClickTask implements Runnable {

    private final VideoReviewResultMessage owner;
    
    AcceptAClickTask(VideoReviewResultMessage requester) {
        this.owner = requester;
    }

    @Override
    public void run() {
        MainApp.getInstance().getBrowserWindow().getScore1().doClick();
    }

}
