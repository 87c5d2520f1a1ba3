/*
 * Sends the current review timeline as one message on a background thread, asking the user to
 * resend after each failed attempt until a send succeeds or the user says no.
 */
package org.belrerio.vr.request;

import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.protocol.timing.TimingRecord;
import org.belrerio.vr.videoreview.result.VideoReviewResultMessage;

final class ScorerTimelineSender extends Thread {
    private boolean retry = true;
    private ScorerButton controller;
    /**
     * Raw list whose elements are cast to TimingRecord when the message is built.
     */
    private final ArrayList timeline;

    ScorerTimelineSender(ScorerButton controller, ArrayList timeline) {
        this.controller = controller;
        this.timeline = timeline;
    }

    @Override
    public final void run() {
        try {
            while(this.retry) {
                this.retry = false;
                VideoReviewResultMessage sender = new VideoReviewResultMessage();
                // Waits 50 ms before each attempt, including retries.
                sleep(50L);
                String message = "";

                // Joins the record strings with commas after a "RequestsTimeLine=" prefix, e.g.
                // two records give "RequestsTimeLine=r1,r2"; an empty list leaves message empty
                // and it is sent as is.
                for(int i = 0; i < this.timeline.size(); ++i) {
                    if (i == 0) {
                        message = "RequestsTimeLine=";
                    }

                    TimingRecord record = (TimingRecord)this.timeline.get(i);
                    String entry = record.toString();
                    message = message + entry;
                    if (i != this.timeline.size() - 1) {
                        message = message + ",";
                    }
                }

                boolean sent = sender.sendMessage(message);
                // Declining leaves retry false and the loop ends; the timeline itself is not
                // changed.
                if (!sent) {
                    if (JOptionPane.showConfirmDialog(MainApp.getInstance().getBrowserWindow(), "Send the message again?", "Swiss Timing Interface", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                        this.retry = true;
                    } else {
                        this.retry = false;
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }
}
