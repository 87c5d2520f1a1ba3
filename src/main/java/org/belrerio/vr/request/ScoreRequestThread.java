/*
 * Background thread that sends a score request for one side and updates the browser window when it
 * succeeds. Request type "1" sends the A request, any other value the B request; if the opposite
 * side's score toggle is selected, both requests go in one message, with that side's selected
 * point label appended when one is chosen. A failed send asks the user whether to retry, and each
 * yes repeats the whole pass with a fresh message.
 */
package org.belrerio.vr.request;

import javax.swing.JOptionPane;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.videoreview.result.VideoReviewResultMessage;

final class ScoreRequestThread extends Thread {
    /**
     * again drives the retry loop: it is cleared at the top of each pass and set back to true only
     * when the user answers yes after a failure.
     */
    private boolean again = true;
    private VrToggleButton controller;
    private final String requestType;
    
    ScoreRequestThread (VrToggleButton button, String requestType) {
        this.controller = button;
        this.requestType = requestType;
    }
  
    public final void run() {
        try {
            while (this.again) {
                this.again = false;
                
                VideoReviewResultMessage message = 
                    new VideoReviewResultMessage();
                // Pauses 50 ms before each attempt, retries included.
                sleep (50);
                
                if (this.requestType.equals("1")) { //$NON-NLS-1$
                    boolean success;
                    // Example: type "1", score 2 selected, team 2 point labelled 3 gives
                    // "RequestA=1;RequestB=1;PointsB=3;"; with no point chosen it is
                    // "RequestA=1;RequestB=1" with no trailing semicolon.
                    if (MainApp.getInstance().getBrowserWindow().getScore2().isSelected()) {
                        if (MainApp.getInstance().getBrowserWindow().getSelectedTeam2Point() == null)
                            success = message.sendMessage(
                                "RequestA=1;RequestB=1"); //$NON-NLS-1$
                        else
                            success = message.sendMessage(
                                "RequestA=1;RequestB=1;PointsB=" + //$NON-NLS-1$
                                MainApp.getInstance().getBrowserWindow().getSelectedTeam2Point().getLabelText() +
                                ";"); //$NON-NLS-1$
                    }
                    else
                        success = message.sendMessage(
                            "RequestA=1"); //$NON-NLS-1$
                        
                    // On success the A request is switched, marked active in the toolbar, and its
                    // checkbox cleared.
                    if (success) {
                        MainApp.getInstance().getBrowserWindow().switchRequestA();
                        MainApp.getInstance().getBrowserWindow().setToolbarRequestA (true);
                        MainApp.getInstance().getBrowserWindow().setCheckboxRequestA (false);
                    }
                    else {
                        // The confirm dialog blocks this worker thread until the user answers.
                        if (JOptionPane.showConfirmDialog (MainApp.getInstance().getBrowserWindow(), 
                            "Send the message again?", //$NON-NLS-1$
                            "Swiss Timing Interface", //$NON-NLS-1$
                            JOptionPane.YES_NO_OPTION, 
                            JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                            this.again = true;
                        } else {
                            // Declining deselects the score 1 toggle and clears both the toolbar
                            // and checkbox indicators for A.
                            this.again = false;
                            MainApp.getInstance().getBrowserWindow().getScore1()
                                .setSelected (false);
                            MainApp.getInstance().getBrowserWindow().setToolbarRequestA (false);
                            MainApp.getInstance().getBrowserWindow().setCheckboxRequestA (false);
                        }
                    }
                } else {
                    boolean success;
                    // Mirror of the A branch, except the A points sit between the two requests,
                    // e.g. "RequestA=1;PointsA=3;RequestB=1;".
                    if (MainApp.getInstance().getBrowserWindow().getScore1().isSelected()) {
                        if (MainApp.getInstance().getBrowserWindow().getSelectedTeam1Point() == null)
                            success = message.sendMessage(
                                "RequestA=1;RequestB=1"); //$NON-NLS-1$
                        else
                            success = message.sendMessage(
                                "RequestA=1;PointsA=" + //$NON-NLS-1$
                                MainApp.getInstance().getBrowserWindow().getSelectedTeam1Point().getLabelText() +
                                ";RequestB=1;"); //$NON-NLS-1$
                    }
                    else
                        success = message.sendMessage(
                            "RequestB=1"); //$NON-NLS-1$
                        
                    // On success the B request is switched, marked active in the toolbar, and its
                    // checkbox cleared.
                    if (success) {
                        MainApp.getInstance().getBrowserWindow().switchRequestB();
                        MainApp.getInstance().getBrowserWindow().setToolbarRequestB (true);
                        MainApp.getInstance().getBrowserWindow().setCheckboxRequestB (false);
                    }
                    else {
                        if (JOptionPane.showConfirmDialog (MainApp.getInstance().getBrowserWindow(), 
                            "Send the message again?", //$NON-NLS-1$
                            "Swiss Timing Interface", //$NON-NLS-1$
                            JOptionPane.YES_NO_OPTION, 
                            JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                            this.again = true;
                        } else {
                            // Declining deselects the score 2 toggle and clears both indicators
                            // for B.
                            this.again = false;
                            MainApp.getInstance().getBrowserWindow().getScore2()
                                .setSelected (false);
                            MainApp.getInstance().getBrowserWindow().setToolbarRequestB (false);
                            MainApp.getInstance().getBrowserWindow().setCheckboxRequestB (false);
                        }
                        
                    }
                }
            } 
        } catch (Exception e) {
            // Any exception, including an interrupted sleep, ends the thread after its stack trace
            // is printed.
            e.printStackTrace();
        }
    }
}
