/*
 * Background thread that sends a list of timing records as one comma-separated RequestsTimeLine
 * message, asking the user whether to retry after each failed send. The browser window is not
 * updated on success or on a declined retry.
 */
package org.belrerio.vr.request;

import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.protocol.timing.TimingRecord;
import org.belrerio.vr.videoreview.result.VideoReviewResultMessage;

final class TimeLineRequestThread extends Thread {
    private boolean again = true;
    private VrToggleButton controller;
    private final ArrayList requests;
    
    TimeLineRequestThread (VrToggleButton button, ArrayList requests) {
        this.controller = button;
        this.requests = requests;
    }
  
    public final void run() {
        try {
            while (this.again) {
                this.again = false;
                
                VideoReviewResultMessage message = new VideoReviewResultMessage();
                
                // Pauses 50 ms before each attempt, retries included.
                sleep (50);
                
                boolean success;
                
                String msg = ""; //$NON-NLS-1$
                
                // Records are joined with commas after the prefix using each one's toString; a
                // null or empty list sends the prefix alone. Example: records r1 and r2 give
                // "RequestsTimeLine=" + r1 + "," + r2.
                if (requests != null && ! requests.isEmpty()) {
                    for (int i = 0; i < this.requests.size(); i++ ) {
                        if (i == 0)
                            msg = "RequestsTimeLine="; //$NON-NLS-1$
                        
                        // Every element must be a TimingRecord; any other type throws
                        // ClassCastException, which the catch below prints before the thread ends.
                        msg += ((TimingRecord)requests.get (i)).toString();
                        
                        if (i != this.requests.size() - 1)
                            msg += ","; //$NON-NLS-1$
                    }
                } else
                    msg = "RequestsTimeLine="; //$NON-NLS-1$
                
                success = message.sendMessage (msg);
                    
                // A yes sets again and the loop rebuilds the message from the list; a no ends the
                // thread with nothing else changed.
                if (!success) {
                    if (JOptionPane.showConfirmDialog (MainApp.getInstance().getBrowserWindow(), 
                        "Send the message again?", //$NON-NLS-1$
                        "Swiss Timing Interface", //$NON-NLS-1$
                        JOptionPane.YES_NO_OPTION, 
                        JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                        this.again = true;
                    } else
                        this.again = false;
                }
            } 
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
