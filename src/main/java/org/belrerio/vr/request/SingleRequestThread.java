/*
 * Background thread that hands one request type to VideoReviewResultMessage.handleRequest and
 * updates the browser window for side A when the type is "1", side B otherwise. It builds no
 * message text itself and sends without the 50 ms pause the other request threads use.
 */
package org.belrerio.vr.request;

import javax.swing.JOptionPane;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.videoreview.result.VideoReviewResultMessage;

final class SingleRequestThread extends Thread {
    private boolean again = true;
    private VrToggleButton controller;
    private final String requestType;
    
    SingleRequestThread (VrToggleButton button, String requestType) {
        this.controller = button;
        this.requestType = requestType;
    }
  
    public final void run() {
        try {
            // Runs once unless a failure is followed by a yes, which repeats the send with a new
            // message object.
            while (this.again) {
                this.again = false;
                
                VideoReviewResultMessage message = 
                    new VideoReviewResultMessage();
                boolean success = message.handleRequest (this.requestType);
        
                // Success switches that side's request state and clears both its toolbar and
                // checkbox indicators.
                if (success) {
                    if (this.requestType.equals("1")) { //$NON-NLS-1$
                        MainApp.getInstance().getBrowserWindow().switchRequestA();
                        MainApp.getInstance().getBrowserWindow().setToolbarRequestA (false);
                        MainApp.getInstance().getBrowserWindow().setCheckboxRequestA (false);
                    }
                    else {
                        MainApp.getInstance().getBrowserWindow().switchRequestB();
                        MainApp.getInstance().getBrowserWindow().setToolbarRequestB (false);
                        MainApp.getInstance().getBrowserWindow().setCheckboxRequestB (false);
                    }
                }
                else {
                    if (JOptionPane.showConfirmDialog (MainApp.getInstance().getBrowserWindow(), 
                        "Send the message again?", //$NON-NLS-1$
                        "Swiss Timing Interface", //$NON-NLS-1$
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                        this.again = true;
                    } else {
                        // Declining the retry selects the matching score toggle: score 1 for type
                        // "1", score 2 otherwise.
                        this.again = false;
                        if (this.requestType.equals("1")) { //$NON-NLS-1$
                            MainApp.getInstance().getBrowserWindow().getScore1()
                                .setSelected (true);
                        }
                        else {
                            MainApp.getInstance().getBrowserWindow().getScore2()
                                .setSelected (true);
                        }
                    }
                }
            } 
        } catch (Exception e) {
            // Any exception ends the thread after its stack trace is printed.
            e.printStackTrace();
        }
    }
}
