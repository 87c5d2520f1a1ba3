/*
 * A toggle button for one scorer side that paints itself in that scorer's configured colour with a
 * centred label. Its label text also serves as the points value that DecisionSender and
 * ScorerButtonListener read through getLabelText. Clicks go to ScorerButtonListener, which calls
 * the static helpers here. Each helper starts a daemon thread that sends a review request, a
 * timeline update or a result request.
 */
package org.belrerio.vr.request;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JToggleButton;
import javax.swing.border.Border;

import org.belrerio.vr.model.settings.AppSettings;
import org.belrerio.vr.videoreview.probe.VideoUtils;

public final class ScorerButton extends JToggleButton {
	/**
	 * Package-private; team holds the scorer string, "1" or "2", which the listener reads to pick
	 * the side.
	 */
	String label;
	String team;
	private Color teamColor;
	private Color selectedColor;
	private Color lightColor;
	private Border lineBorder;
	private Border emptyBorder;

	public ScorerButton(String label, String scorer) {
		this.label = "";
		this.lineBorder = BorderFactory.createLineBorder(Color.WHITE, 1);
		this.emptyBorder = BorderFactory.createEmptyBorder();
		team = scorer;
		this.label = label;

		Color color;
		// Only "1" and "2" set teamColor, so the constructor needs one of them; a colour setting
		// that parseColor cannot read falls back to red or blue.
		switch (scorer) {
			case "1":
				color = VideoUtils.parseColor(AppSettings.getColorScorer1());
				teamColor = color == null ? Color.RED : color;
				break;
			case "2":
				color = VideoUtils.parseColor(AppSettings.getColorScorer2());
				teamColor = color == null ? Color.BLUE : color;
				break;
			default:
				break;
		}

		// Lighter selected shades and translucent variants are defined for these five exact
		// colours only; any other parsed colour leaves selectedColor and lightColor null.
		if (teamColor.equals(Color.RED)) {
			selectedColor = new Color(255, 90, 90);
			lightColor = new Color(255, 90, 90, 10);
		} else if (teamColor.equals(Color.BLUE)) {
			selectedColor = new Color(60, 60, 255);
			lightColor = new Color(60, 60, 255, 10);
		} else if (teamColor.equals(Color.GREEN)) {
			selectedColor = new Color(90, 255, 90);
			lightColor = new Color(90, 255, 90, 10);
		} else if (teamColor.equals(Color.BLACK)) {
			selectedColor = new Color(30, 30, 30);
			lightColor = new Color(30, 30, 30, 10);
		} else if (teamColor.equals(Color.WHITE)) {
			selectedColor = new Color(200, 200, 200);
			lightColor = new Color(200, 200, 200, 10);
		}

		setFocusPainted(false);
		addActionListener(new ScorerButtonListener(this));
	}

	@Override
	protected final void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		// Pressed and selected both fill with the lighter shade; selected and rollover add the
		// white border, and the plain state removes it.
		if (model.isPressed()) {
			g2.setPaint(selectedColor);
			g2.fillRect(3, 3, getWidth() - 5, getHeight() - 5);
		} else if (model.isSelected()) {
			g2.setPaint(selectedColor);
			g2.fillRect(3, 3, getWidth() - 5, getHeight() - 5);
			setBorder(lineBorder);
		} else if (model.isRollover()) {
			g2.setPaint(teamColor);
			g2.fillRect(3, 3, getWidth() - 5, getHeight() - 5);
			setBorder(lineBorder);
		} else {
			g2.setPaint(teamColor);
			g2.fillRect(3, 3, getWidth() - 5, getHeight() - 5);
			setBorder(emptyBorder);
		}

		g2.setPaint(Color.white);
		// The font size uses the same rule as the feed button: a fifth of the height, never below
		// 13.
		int fontSize = getHeight() / 5 > 13 ? getHeight() / 5 : 13;
		String text = label;
		Rectangle rect = new Rectangle(getSize());
		Font font = new Font("Arial", Font.PLAIN, fontSize);
		FontMetrics fontMetrics = g2.getFontMetrics(font);
		int x = rect.x + (rect.width - fontMetrics.stringWidth(text)) / 2;
		int y = rect.y + (rect.height - fontMetrics.getHeight()) / 2 + fontMetrics.getAscent() + 1;
		g2.setFont(font);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
		g2.drawString(text, x, y);
		if (!model.isEnabled()) {
			// When disabled, the face is overlaid with the team colour at alpha 150 to dim the
			// label.
			g2.setPaint(new Color(teamColor.getRed(), teamColor.getGreen(), teamColor.getBlue(), 150));
			g2.fillRect(3, 3, getWidth() - 5, getHeight() - 5);
			setBorder(emptyBorder);
		}

		g2.dispose();
	}

	public final String getLabelText() {
		return label;
	}

	/**
	 * Starts a ScorePointsSender; this thread has the same name as the one that sendResultRequest
	 * starts.
	 */
	static void sendRequest(ScorerButton button, String scorer) {
		Thread thread;
		(thread = new ScorePointsSender(button, scorer)).setName("send-request-to-st");
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Passes the timeline list to ScorerTimelineSender as it is, without making a copy here.
	 */
	static void sendTimelineObject(ScorerButton button, ArrayList timeline) {
		Thread thread;
		(thread = new ScorerTimelineSender(button, timeline)).setName("send-timelineobject-to-st");
		thread.setDaemon(true);
		thread.start();
	}

	static void sendResultRequest(ScorerButton button, String scorer) {
		Thread thread;
		(thread = new SetScoreSender(button, scorer)).setName("send-request-to-st");
		thread.setDaemon(true);
		thread.start();
	}
}
