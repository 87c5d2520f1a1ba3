/*
 * Sends one scorer's video-review decision as a key=value message on a worker thread. It picks the
 * message from three things: which scorer decided, whether the other team's score toggle is
 * selected, and the last decision stored in MainApp. When a two-sided review has only one side
 * decided, it sends that side, locks and clears that team's buttons, and stores the decision and
 * points in MainApp so the other side can later be combined with them. A completing or one-sided
 * decision is followed three seconds later by a message that resets both requests. Any failed send
 * asks the user whether to resend.
 */
package org.belrerio.vr.request;

import javax.swing.JOptionPane;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.videoreview.result.VideoReviewResultMessage;

final class DecisionSender extends Thread {
	/**
	 * Starts true so the loop body runs once; each pass clears it, and only a Yes answer in a
	 * resend dialog sets it again.
	 */
	private boolean retry = true;
	private ResultToggleButton controller;
	private final String scorer;
	private final String decision;

	DecisionSender(ResultToggleButton controller, String scorer, String decision) {
		this.controller = controller;
		this.scorer = scorer;
		this.decision = decision;
	}

	@Override
	public final void run() {
		try {
			while (retry) {
				retry = false;
				VideoReviewResultMessage message = new VideoReviewResultMessage();
				boolean sent = false;
				// Marks the paths that handle their own outcome, which are the first of two
				// decisions; it keeps the shared reset block and the retry dialog at the end from
				// running for them.
				boolean confirm = false;
				// Empty strings stand for a team with no selected point button, so the message
				// then carries, for example, "PointsA=;".
				String pointsTeam1 = "";
				String pointsTeam2 = "";
				ScorerButton scorerButton = MainApp.getInstance().getBrowserWindow().getSelectedTeam1Point();
				if (scorerButton != null)
					pointsTeam1 = scorerButton.getLabelText();
				scorerButton = MainApp.getInstance().getBrowserWindow().getSelectedTeam2Point();
				if (scorerButton != null)
					pointsTeam2 = scorerButton.getLabelText();

				// Scorer "1" maps to the A keys of the message; any other scorer value is handled
				// as team B.
				if (scorer.equals("1")) {
					// Score2 selected means team B has also requested a review, so A's decision
					// must be combined with B's; otherwise A's decision is sent on its own.
					if (MainApp.getInstance().getBrowserWindow().getScore2().isSelected()) {
						// B has already been decided, so A's decision completes the pair, and B's
						// points come from the stored last score because B's selection was cleared
						// when B was recorded. Example: B accepted with "3" and A neg with "2"
						// gives PointsA=2;PointsB=3;DecisionA=Rejected;DecisionB=Accepted.
						if (MainApp.getInstance().getLastDecision().equals("B_Accepted")) {
							String lastScore = MainApp.getInstance().getLastScore();
							if (decision.equals("neg")) {
								sent = message.sendMessage("RequestA=1;RequestB=1;PointsA=" + pointsTeam1
										+ ";PointsB=" + lastScore + ";DecisionA=Rejected;DecisionB=Accepted");
								if (sent) {
									// The pause keeps the final decision standing before the reset
									// clears both requests; sent then reflects the reset message,
									// so a failed reset also reaches the retry dialog.
									Thread.sleep(3000);
									sent = message.sendMessage("RequestA=0;RequestB=0;PointsA=;PointsB=;");
								}
							} else {
								sent = message.sendMessage("RequestA=1;RequestB=1;PointsA=" + pointsTeam1
										+ ";PointsB=" + lastScore + ";DecisionA=Accepted;DecisionB=Accepted");
								if (sent) {
									Thread.sleep(3000);
									sent = message.sendMessage("RequestA=0;RequestB=0;PointsA=;PointsB=;");
								}
							}
						} else if (MainApp.getInstance().getLastDecision().equals("B_Rejected")) {
							String lastScore = MainApp.getInstance().getLastScore();
							if (decision.equals("neg")) {
								sent = message.sendMessage("RequestA=1;RequestB=1;PointsA=" + pointsTeam1
										+ ";PointsB=" + lastScore + ";DecisionA=Rejected;DecisionB=Rejected");
								if (sent) {
									Thread.sleep(3000);
									sent = message.sendMessage("RequestA=0;RequestB=0;PointsA=;PointsB=;");
								}
							} else {
								sent = message.sendMessage("RequestA=1;RequestB=1;PointsA=" + pointsTeam1
										+ ";PointsB=" + lastScore + ";DecisionA=Accepted;DecisionB=Rejected");
								if (sent) {
									Thread.sleep(3000);
									sent = message.sendMessage("RequestA=0;RequestB=0;PointsA=;PointsB=;");
								}
							}
						} else {
							// Nothing is stored for B, so A decides first; only DecisionA is sent,
							// and B's request stays open.
							if (decision.equals("neg")) {
								sent = message.sendMessage("RequestA=1;RequestB=1;PointsA=" + pointsTeam1
										+ ";PointsB=" + pointsTeam2 + ";DecisionA=Rejected");
							} else {
								sent = message.sendMessage("RequestA=1;RequestB=1;PointsA=" + pointsTeam1
										+ ";PointsB=" + pointsTeam2 + ";DecisionA=Accepted");
							}
							if (sent) {
								// Team A is locked and cleared, and its decision and points are
								// stored so B's later decision can read them back through
								// getLastDecision and getLastScore.
								MainApp.getInstance().getBrowserWindow().setTeam1Buttons(false);
								MainApp.getInstance().getBrowserWindow().clearTeam1Points();
								confirm = true;
								MainApp.getInstance().setLastDecision(decision.equals("neg") ? "A_Rejected" : "A_Accepted");
								MainApp.getInstance().setLastScore(pointsTeam1);
							} else {
								// Set on failure too, so that this dialog is the only one shown in
								// this pass.
								confirm = true;
								// The dialog blocks this worker thread until answered; Yes reruns
								// the loop, which rebuilds the message from the current window
								// state.
								int selection = JOptionPane.showConfirmDialog(MainApp.getInstance().getBrowserWindow(), "Send the message again?", "Swiss Timing Interface", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
								if (selection == JOptionPane.YES_OPTION) {
									retry = true;
								} else {
									retry = false;
								}
							}
						}
					} else if (decision.equals("neg")) {
						// Team B made no request, so A's decision goes alone without points and is
						// followed by the reset.
						sent = message.sendMessage("RequestA=1;DecisionA=Rejected");
						if (sent) {
							Thread.sleep(3000);
							sent = message.sendMessage("RequestA=0;RequestB=0;PointsA=;PointsB=;");
						}
					} else {
						sent = message.sendMessage("RequestA=1;DecisionA=Accepted");
						if (sent) {
							Thread.sleep(3000);
							sent = message.sendMessage("RequestA=0;RequestB=0;PointsA=;PointsB=;");
						}
					}
				} else if (MainApp.getInstance().getBrowserWindow().getScore1().isSelected()) {
					if (MainApp.getInstance().getLastDecision().equals("A_Accepted")) {
						String lastScore = MainApp.getInstance().getLastScore();
						if (decision.equals("neg")) {
							sent = message.sendMessage("RequestA=1;RequestB=1;PointsA=" + lastScore + ";PointsB="
									+ pointsTeam2 + ";DecisionA=Accepted;DecisionB=Rejected");
							if (sent) {
								Thread.sleep(3000);
								sent = message.sendMessage("RequestA=0;RequestB=0;PointsA=;PointsB=;");
							}
						} else {
							sent = message.sendMessage("RequestA=1;RequestB=1;PointsA=" + lastScore + ";PointsB="
									+ pointsTeam2 + ";DecisionA=Accepted;DecisionB=Accepted");
							if (sent) {
								Thread.sleep(3000);
								sent = message.sendMessage("RequestA=0;RequestB=0;PointsA=;PointsB=;");
							}
						}
					} else if (MainApp.getInstance().getLastDecision().equals("A_Rejected")) {
						String lastScore = MainApp.getInstance().getLastScore();
						if (decision.equals("neg")) {
							sent = message.sendMessage("RequestA=1;RequestB=1;PointsA=" + lastScore + ";PointsB="
									+ pointsTeam2 + ";DecisionA=Rejected;DecisionB=Rejected");
							if (sent) {
								Thread.sleep(3000);
								sent = message.sendMessage("RequestA=0;RequestB=0;PointsA=;PointsB=;");
							}
						} else {
							sent = message.sendMessage("RequestA=1;RequestB=1;PointsA=" + lastScore + ";PointsB="
									+ pointsTeam2 + ";DecisionA=Rejected;DecisionB=Accepted");
							if (sent) {
								Thread.sleep(3000);
								sent = message.sendMessage("RequestA=0;RequestB=0;PointsA=;PointsB=;");
							}
						}
					} else {
						// A has not decided yet, so B is recorded first with only DecisionB.
						if (decision.equals("neg")) {
							sent = message.sendMessage("RequestA=1;RequestB=1;PointsA=" + pointsTeam1 + ";PointsB="
									+ pointsTeam2 + ";DecisionB=Rejected");
						} else {
							sent = message.sendMessage("RequestA=1;RequestB=1;PointsA=" + pointsTeam1 + ";PointsB="
									+ pointsTeam2 + ";DecisionB=Accepted");
						}
						if (sent) {
							MainApp.getInstance().getBrowserWindow().setTeam2Buttons(false);
							MainApp.getInstance().getBrowserWindow().clearTeam2Points();
							confirm = true;
							MainApp.getInstance().setLastDecision(decision.equals("neg") ? "B_Rejected" : "B_Accepted");
							MainApp.getInstance().setLastScore(pointsTeam2);
						} else {
							confirm = true;
							int selection = JOptionPane.showConfirmDialog(MainApp.getInstance().getBrowserWindow(), "Send the message again?", "Swiss Timing Interface", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
							if (selection == JOptionPane.YES_OPTION) {
								retry = true;
							} else {
								retry = false;
							}
						}
					}
				} else if (decision.equals("neg")) {
					// Team A made no request, so B's decision is sent alone and then reset.
					sent = message.sendMessage("RequestB=1;DecisionB=Rejected");
					if (sent) {
						Thread.sleep(3000);
						sent = message.sendMessage("RequestA=0;RequestB=0;PointsA=;PointsB=;");
					}
				} else {
					sent = message.sendMessage("RequestB=1;DecisionB=Accepted");
					if (sent) {
						Thread.sleep(3000);
						sent = message.sendMessage("RequestA=0;RequestB=0;PointsA=;PointsB=;");
					}
				}

				// a completed decision resets the whole request state
				if (sent && !confirm) {
					MainApp.getInstance().getBrowserWindow().enableTeam1Buttons(true);

					MainApp.getInstance().getBrowserWindow().disableAllButtons(false);
					MainApp.getInstance().getBrowserWindow().clearTeam1Points();
					MainApp.getInstance().getBrowserWindow().clearTeam2Points();
					MainApp.getInstance().getBrowserWindow().enableTeam1Points(false);
					MainApp.getInstance().getBrowserWindow().enableTeam2Points(false);

					MainApp.getInstance().setLastDecision("");
					MainApp.getInstance().setLastScore("");
				} else if (!confirm) {
					int selection = JOptionPane.showConfirmDialog(MainApp.getInstance().getBrowserWindow(), "Send the message again?", "Swiss Timing Interface", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
					if (selection == JOptionPane.YES_OPTION) {
						retry = true;
					} else {
						retry = false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
