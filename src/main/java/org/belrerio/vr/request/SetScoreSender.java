/*
 * Runs on its own thread to send one side's score through ResultSender. It builds the same
 * request, points and decision fields as ScorePointsSender from the opposite side's toggle, its
 * selected point and the last decision. The side string chooses which team's label goes into the
 * message, upper-cased. A successful send re-enables that team's buttons. A failed one shows a
 * Yes/No prompt titled for the SET interface, and the loop repeats until a send succeeds or the
 * user declines, after which the team's points are cleared and its buttons turned off.
 */
package org.belrerio.vr.request;

import javax.swing.JOptionPane;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.protocol.result.send.ResultSender;

final class SetScoreSender extends Thread {
    /**
     * True only before the first pass and after the user agrees to resend.
     */
    private boolean retry = true;
    private ScorerButton controller;
    private final String side;

    SetScoreSender(ScorerButton controller, String side) {
        this.controller = controller;
        this.side = side;
    }

    @Override
    public final void run() {
        try {
            // Clearing retry first means any path that does not ask for a resend, including the
            // unknown-side branch, ends the loop after one pass.
            while(this.retry) {
                this.retry = false;
                // A fresh ResultSender is made for every attempt.
                ResultSender sender = new ResultSender();
                boolean sent = false;
                if (this.side.equals("1")) {           // this will be the A side
                    // Both requests are flagged when side 2's toggle is also selected; its chosen
                    // point takes precedence over any recorded decision.
                    if (MainApp.getInstance().getBrowserWindow().getScore2().isSelected()) {
                        if (MainApp.getInstance().getBrowserWindow().getSelectedTeam2Point() != null) {
                            String otherPoints = MainApp.getInstance().getBrowserWindow().getSelectedTeam2Point().getLabelText();
                            // Labels other than YUKO, IPPON and WAZA-ARI send nothing, so sent
                            // stays false and the user is asked to resend.
                            switch(otherPoints) {
                                case "YUKO":
                                    sent = sender.sendResult("RequestA=1;RequestB=1;PointsA=" + this.controller.label.toUpperCase() + ";PointsB=YUKO");
                                    break;
                                case "IPPON":
                                    sent = sender.sendResult("RequestA=1;RequestB=1;PointsA=" + this.controller.label.toUpperCase() + ";PointsB=IPPON");
                                    break;
                                case "WAZA-ARI":
                                    sent = sender.sendResult("RequestA=1;RequestB=1;PointsA=" + this.controller.label.toUpperCase() + ";PointsB=WAZA-ARI");
                            }
                        } else if (MainApp.getInstance().getLastDecision().equals("B_Accepted")) {
                            sent = sender.sendResult("RequestA=1;RequestB=1;PointsA=" + this.controller.label.toUpperCase() + ";DecisionB=Accepted");
                        } else if (MainApp.getInstance().getLastDecision().equals("B_Rejected")) {
                            sent = sender.sendResult("RequestA=1;RequestB=1;PointsA=" + this.controller.label.toUpperCase() + ";DecisionB=Rejected");
                        } else {
                            sent = sender.sendResult("RequestA=1;RequestB=1;PointsA=" + this.controller.label.toUpperCase());
                        }
                    } else {
                        // Single request, e.g. label "waza-ari" yields
                        // "RequestA=1;PointsA=WAZA-ARI".
                        sent = sender.sendResult("RequestA=1;PointsA=" + this.controller.label.toUpperCase());
                    }

                    if (sent) {
                        MainApp.getInstance().getBrowserWindow().enableTeam1Buttons(true);
                    } else if (JOptionPane.showConfirmDialog(MainApp.getInstance().getBrowserWindow(), "Send the message again?", "SET Interface", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                        this.retry = true;
                    } else {
                        this.retry = false;
                        MainApp.getInstance().getBrowserWindow().clearTeam1Points();
                        MainApp.getInstance().getBrowserWindow().setTeam1Buttons(false);
                    }
                } else if (this.side.equals("2")) {    // this is the B side
                    // Same choice with roles swapped: side A's selected point fills PointsA, or an
                    // A decision is appended, and this label fills PointsB.
                    if (MainApp.getInstance().getBrowserWindow().getScore1().isSelected()) {
                        if (MainApp.getInstance().getBrowserWindow().getSelectedTeam1Point() != null) {
                            String otherPoints = MainApp.getInstance().getBrowserWindow().getSelectedTeam1Point().getLabelText();
                            switch(otherPoints) {
                                case "YUKO":
                                    sent = sender.sendResult("RequestA=1;RequestB=1;PointsA=YUKO;PointsB=" + this.controller.label.toUpperCase());
                                    break;
                                case "IPPON":
                                    sent = sender.sendResult("RequestA=1;RequestB=1;PointsA=IPPON;PointsB=" + this.controller.label.toUpperCase());
                                    break;
                                case "WAZA-ARI":
                                    sent = sender.sendResult("RequestA=1;RequestB=1;PointsA=WAZA-ARI;PointsB=" + this.controller.label.toUpperCase());
                            }
                        } else if (MainApp.getInstance().getLastDecision().equals("A_Accepted")) {
                            sent = sender.sendResult("RequestA=1;RequestB=1;PointsB=" + this.controller.label.toUpperCase() + ";DecisionA=Accepted");
                        } else if (MainApp.getInstance().getLastDecision().equals("A_Rejected")) {
                            sent = sender.sendResult("RequestA=1;RequestB=1;PointsB=" + this.controller.label.toUpperCase() + ";DecisionA=Rejected");
                        } else {
                            sent = sender.sendResult("RequestA=1;RequestB=1;PointsB=" + this.controller.label.toUpperCase());
                        }
                    } else {
                        // Only side B asked for review, giving "RequestB=1;PointsB=" followed by
                        // the label.
                        sent = sender.sendResult("RequestB=1;PointsB=" + this.controller.label.toUpperCase());
                    }

                    if (sent) {
                        MainApp.getInstance().getBrowserWindow().enableTeam2Buttons(true);
                    } else if (JOptionPane.showConfirmDialog(MainApp.getInstance().getBrowserWindow(), "Send the message again?", "SET Interface", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                        this.retry = true;
                    } else {
                        this.retry = false;
                        MainApp.getInstance().getBrowserWindow().clearTeam2Points();
                        MainApp.getInstance().getBrowserWindow().setTeam2Buttons(false);
                    }
                } else {
                    // Reached for any side other than "1" or "2"; nothing is sent.
                    System.out.println("No scorer selected. Should be clickable actually ..");
                }
            }
        } catch (Exception exception) {
            // An exception stops all further attempts; it is printed and the thread ends.
            exception.printStackTrace();
        }

    }
}
