/*
 * Draws a team-coloured toggle that reads "VR" when idle and "CANCEL" while selected, scaling its
 * font to the button size on each paint. The side string chooses the team colour from the app
 * settings, falling back to red or blue. From that colour, fixed pressed and tint shades are
 * picked. Construction attaches a ToggleActionListener, so every click goes through it.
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
import javax.swing.JToggleButton;
import javax.swing.border.Border;

import org.belrerio.vr.model.settings.AppSettings;
import org.belrerio.vr.videoreview.probe.VideoUtils;

public final class VrToggleButton extends JToggleButton {
    private Color teamColor;
    private Color pressedColor;
    private Color tintColor;
    /**
     * Package-private so ToggleActionListener can read it; "1" maps to team A and "2" to team B in
     * that listener.
     */
    String side;
    private Border selectedBorder = BorderFactory.createLineBorder(Color.WHITE, 1);
    private Border emptyBorder = BorderFactory.createEmptyBorder();

    public VrToggleButton(String side) {
        this.side = side;
        // Only "1" and "2" are handled; a null parse result falls back to red or blue.
        switch(side) {
            case "1":
                this.teamColor = VideoUtils.parseColor(AppSettings.getColorScorer1());
                if (this.teamColor == null) {
                    this.teamColor = Color.RED;
                }
                break;
            case "2":
                this.teamColor = VideoUtils.parseColor(AppSettings.getColorScorer2());
                if (this.teamColor == null) {
                    this.teamColor = Color.BLUE;
                }
        }

        // Shades are chosen only for these five exact colours; any other colour leaves
        // pressedColor and tintColor null.
        if (this.teamColor.equals(Color.RED)) {
            this.pressedColor = new Color(255, 90, 90);
            this.tintColor = new Color(255, 90, 90, 10);
        } else if (this.teamColor.equals(Color.BLUE)) {
            this.pressedColor = new Color(60, 60, 255);
            this.tintColor = new Color(60, 60, 255, 10);
        } else if (this.teamColor.equals(Color.GREEN)) {
            this.pressedColor = new Color(90, 255, 90);
            this.tintColor = new Color(90, 255, 90, 10);
        } else if (this.teamColor.equals(Color.BLACK)) {
            this.pressedColor = new Color(30, 30, 30);
            this.tintColor = new Color(30, 30, 30, 10);
        } else if (this.teamColor.equals(Color.WHITE)) {
            this.pressedColor = new Color(200, 200, 200);
            this.tintColor = new Color(200, 200, 200, 10);
        }

        this.setFocusPainted(false);
        this.addActionListener(new ToggleActionListener(this));
    }

    @Override
    protected final void paintComponent(Graphics graphics) {
        // Works on a copy of the graphics so paint and font changes do not reach the caller; the
        // copy is disposed at the end.
        Graphics2D g2 = (Graphics2D)graphics.create();
        // Pressed takes precedence over selected, which takes precedence over rollover. The filled
        // area is inset, e.g. a 100x40 button fills 95x35 starting at (3,3).
        if (this.model.isPressed()) {
            g2.setPaint(this.pressedColor);
            g2.fillRect(3, 3, this.getWidth() - 5, this.getHeight() - 5);
        } else if (this.model.isSelected()) {
            g2.setPaint(this.pressedColor);
            g2.fillRect(3, 3, this.getWidth() - 5, this.getHeight() - 5);
            this.setBorder(this.selectedBorder);
        } else if (this.model.isRollover()) {
            g2.setPaint(this.teamColor);
            g2.fillRect(3, 3, this.getWidth() - 5, this.getHeight() - 5);
            this.setBorder(this.selectedBorder);
        } else {
            g2.setPaint(this.teamColor);
            g2.fillRect(3, 3, this.getWidth() - 5, this.getHeight() - 5);
            this.setBorder(this.emptyBorder);
        }

        g2.setPaint(Color.white);
        // The text set here is what the font fitting measures, while caption is what gets drawn.
        this.setText(this.isSelected() ? "CANCEL" : "VR");
        String caption = this.isSelected() ? "CANCEL" : "VR";
        Rectangle bounds = new Rectangle(this.getSize());
        int width = this.getWidth();
        int height = this.getHeight();
        Font font;
        // shrink, then grow the font so the text fits inside the button with a margin
        if (width > 0 && height > 0) {
            // Fitting starts from the component font on every paint, because the result is set
            // only on the graphics copy.
            font = this.getFont();
            FontMetrics fitMetrics = this.getFontMetrics(font);
            int textWidth = fitMetrics.stringWidth(this.getText());
            int textHeight = fitMetrics.getHeight();
            float size = font.getSize2D();

            // Shrinks one point at a time until the text fits within 30 pixels less than each
            // dimension, never going below size 1.
            while(size > 1 && (textWidth > width - 30 || textHeight > height - 30)) {
                font = font.deriveFont(--size);
                fitMetrics = this.getFontMetrics(font);
                textWidth = fitMetrics.stringWidth(this.getText());
                textHeight = fitMetrics.getHeight();
            }

            // Then grows while the text is more than 35 pixels short in both dimensions, e.g. a
            // 200-wide button grows the text until it is at least 165 wide or too tall.
            while(textWidth < width - 35 && textHeight < height - 35) {
                font = font.deriveFont(++size);
                fitMetrics = this.getFontMetrics(font);
                textWidth = fitMetrics.stringWidth(this.getText());
                textHeight = fitMetrics.getHeight();
            }
        } else {
            font = this.getFont();
        }
        FontMetrics metrics = g2.getFontMetrics(font);
        int x = bounds.x + (bounds.width - metrics.stringWidth(caption)) / 2;
        // Centres the text box vertically and moves down by the ascent to reach the baseline, e.g.
        // height 40, text height 16 and ascent 12 give y = 12 + 12 + 1 = 25.
        int y = bounds.y + (bounds.height - metrics.getHeight()) / 2 + metrics.getAscent() + 1;
        g2.setFont(font);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
        g2.drawString(caption, x, y);
        // Disabled buttons get the team colour at alpha 150 over the fill area, drawn after the
        // caption so the text is dimmed too.
        if (!this.model.isEnabled()) {
            g2.setPaint(new Color(this.teamColor.getRed(), this.teamColor.getGreen(), this.teamColor.getBlue(), 150));
            g2.fillRect(3, 3, this.getWidth() - 5, this.getHeight() - 5);
            this.setBorder(this.emptyBorder);
        }

        g2.dispose();
    }
}
