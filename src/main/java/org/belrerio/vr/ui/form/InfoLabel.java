/*
 * Builds a one-line Swing label with a thin dark frame and vertically centred text. The caller
 * fixes the preferred width, and the look and feel decides the height. The no-argument form makes
 * an empty, centred label 75 pixels wide.
 */
package org.belrerio.vr.ui.form;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public final class InfoLabel extends JLabel {
    private Border border = null;

    public InfoLabel() {
        this("", 75, SwingConstants.CENTER);
    }

    public InfoLabel(final String labelText, final int width, final int position) {
        super();

        // The outer 1-pixel empty inset keeps neighbouring labels apart. The line colour is the
        // background darkened three times, so it follows the current look and feel.
        this.border = new CompoundBorder(
                new EmptyBorder(new Insets(1, 1, 1, 1)),
                new CompoundBorder(
                        new LineBorder(getBackground().darker().darker().darker()),
                        new EmptyBorder(new Insets(0, 2, 0, 2))
                )
        );

        setBorder(border);
        this.setVerticalAlignment(SwingConstants.CENTER);
        this.setHorizontalAlignment(position);
        setText(labelText);
        // Text and border are set first so the computed preferred height includes them, and only
        // the width is then overridden.
        final Dimension preferredSize = this.getPreferredSize();
        preferredSize.setSize(width, preferredSize.getHeight());
        setPreferredSize(preferredSize);
        this.setMinimumSize(new Dimension(50, (int) preferredSize.getHeight()));
    }
}
