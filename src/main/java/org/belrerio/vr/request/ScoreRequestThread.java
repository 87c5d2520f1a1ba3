package org.belrerio.vr.request;

import javax.swing.JOptionPane;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.videoreview.result.VideoReviewResultMessage;

final class ScoreRequestThread extends Thread {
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
                sleep (50);
                
                if (this.requestType.equals("1")) { //$NON-NLS-1$
                    boolean success;
                    if (MainApp.getInstance().getMainWindow().getRequestBToggle().isSelected()) {
                        if (MainApp.getInstance().getMainWindow().getPointsB() == null)
                            success = message.sendMessage(
                                "RequestA=1;RequestB=1"); //$NON-NLS-1$
                        else
                            success = message.sendMessage(
                                "RequestA=1;RequestB=1;PointsB=" + //$NON-NLS-1$
                                MainApp.getInstance().getMainWindow().getPointsB().getValue() +
                                ";"); //$NON-NLS-1$
                    }
                    else
                        success = message.sendMessage(
                            "RequestA=1"); //$NON-NLS-1$
                        
                    if (success) {
                        MainApp.getInstance().getMainWindow().switchRequestA();
                        MainApp.getInstance().getMainWindow().setToolbarRequestA (true);
                        MainApp.getInstance().getMainWindow().setCheckboxRequestA (false);
                    }
                    else {
                        if (JOptionPane.showConfirmDialog (MainApp.getInstance().getMainWindow(), 
                            "Send the message again?", //$NON-NLS-1$
                            "Swiss Timing Interface", //$NON-NLS-1$
                            JOptionPane.YES_NO_OPTION, 
                            JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                            this.again = true;
                        } else {
                            this.again = false;
                            MainApp.getInstance().getMainWindow().getRequestAToggle()
                                .setSelected (false);
                            MainApp.getInstance().getMainWindow().setToolbarRequestA (false);
                            MainApp.getInstance().getMainWindow().setCheckboxRequestA (false);
                        }
                    }
                } else {
                    boolean success;
                    if (MainApp.getInstance().getMainWindow().getRequestAToggle().isSelected()) {
                        if (MainApp.getInstance().getMainWindow().getPointsA() == null)
                            success = message.sendMessage(
                                "RequestA=1;RequestB=1"); //$NON-NLS-1$
                        else
                            success = message.sendMessage(
                                "RequestA=1;PointsA=" + //$NON-NLS-1$
                                MainApp.getInstance().getMainWindow().getPointsA().getValue() +
                                ";RequestB=1;"); //$NON-NLS-1$
                    }
                    else
                        success = message.sendMessage(
                            "RequestB=1"); //$NON-NLS-1$
                        
                    if (success) {
                        MainApp.getInstance().getMainWindow().switchRequestB();
                        MainApp.getInstance().getMainWindow().setToolbarRequestB (true);
                        MainApp.getInstance().getMainWindow().setCheckboxRequestB (false);
                    }
                    else {
                        if (JOptionPane.showConfirmDialog (MainApp.getInstance().getMainWindow(), 
                            "Send the message again?", //$NON-NLS-1$
                            "Swiss Timing Interface", //$NON-NLS-1$
                            JOptionPane.YES_NO_OPTION, 
                            JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                            this.again = true;
                        } else {
                            this.again = false;
                            MainApp.getInstance().getMainWindow().getRequestBToggle()
                                .setSelected (false);
                            MainApp.getInstance().getMainWindow().setToolbarRequestB (false);
                            MainApp.getInstance().getMainWindow().setCheckboxRequestB (false);
                        }
                        
                    }
                }
            } 
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
