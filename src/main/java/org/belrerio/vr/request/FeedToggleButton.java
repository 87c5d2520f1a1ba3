/*
 * A custom-painted Swing button whose label, SHOW FEED or HIDE FEED, is fixed at construction. Its
 * click passes that flag to FeedToggleListener, which starts a FeedStateSender thread when the
 * timing setting is on. Painting fills an inset rectangle, grey while pressed and black otherwise,
 * with a white border only on rollover. It centres the label and dims the whole face when the
 * button is disabled.
 */
package org.belrerio.vr.request;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.border.Border;

import org.belrerio.vr.videoreview.settings.Settings;

public final class FeedToggleButton extends JButton {
	private Color idleColor;
	private Color pressedColor;
	private Border rolloverBorder;
	private Border emptyBorder;
	/**
	 * Package-private so that FeedToggleListener can read which state this button sends.
	 */
	boolean showFeed;

	public FeedToggleButton(boolean showFeed) {
		this.rolloverBorder = BorderFactory.createLineBorder(Color.WHITE, 1);
		this.emptyBorder = BorderFactory.createEmptyBorder();
		this.idleColor = Color.BLACK;
		this.pressedColor = Color.GRAY;
		this.showFeed = showFeed;
		this.setFocusPainted(false);
		this.addActionListener(new FeedToggleListener(this));
	}

	@Override
	protected final void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		if (this.model.isPressed()) {
			g2.setPaint(this.pressedColor);
			// The fill starts 3 px in from the top-left and is 5 px smaller, leaving a margin of 3
			// px on the top and left and 2 px on the bottom and right.
			g2.fillRect(3, 3, this.getWidth() - 5, this.getHeight() - 5);
		} else if (this.model.isRollover()) {
			g2.setPaint(this.idleColor);
			g2.fillRect(3, 3, this.getWidth() - 5, this.getHeight() - 5);
			this.setBorder(this.rolloverBorder);
		} else {
			g2.setPaint(this.idleColor);
			g2.fillRect(3, 3, this.getWidth() - 5, this.getHeight() - 5);
			this.setBorder(this.emptyBorder);
		}

		g2.setPaint(Color.white);
		// The font is a fifth of the height, with a floor of 13: a height of 100 px gives 20, and
		// 50 px gives 13.
		int fontSize = this.getHeight() / 5 > 13 ? this.getHeight() / 5 : 13;
		String string = this.showFeed ? "SHOW FEED" : "HIDE FEED";
		Rectangle rect = new Rectangle(this.getSize());
		Font font = new Font("Arial", Font.PLAIN, fontSize);
		FontMetrics fontMetrics = g2.getFontMetrics(font);
		int x = rect.x + (rect.width - fontMetrics.stringWidth(string)) / 2;
		// The baseline is the top plus half of the spare height plus the ascent, which centres the
		// line box; the extra pixel nudges the text down.
		int y = rect.y + (rect.height - fontMetrics.getHeight()) / 2 + fontMetrics.getAscent() + 1;
		g2.setFont(font);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
		g2.drawString(string, x, y);
		if (!this.model.isEnabled()) {
			// The disabled overlay is the idle colour at alpha 150, drawn over the label to grey
			// it out.
			g2.setPaint(new Color(this.idleColor.getRed(), this.idleColor.getGreen(), this.idleColor.getBlue(), 150));
			g2.fillRect(3, 3, this.getWidth() - 5, this.getHeight() - 5);
			this.setBorder(this.emptyBorder);
		}

		g2.dispose();
	}

	static void sendFeedState(FeedToggleButton button, boolean showFeed) {
		// The setting is checked here as well, so a direct call does nothing when it is off; the
		// daemon thread does not keep the JVM alive on exit.
		if (Settings.getInstance().getBoolean("swiss_timing")) {
			Thread thread;
			(thread = new FeedStateSender(button, showFeed)).setName("send-feed-to-st");
			thread.setDaemon(true);
			thread.start();
		}
	}

}
