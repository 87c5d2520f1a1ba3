/*
 * Asks for exit confirmation in a Yes/No warning dialog over the given component and returns
 * JOptionPane's answer code, including CLOSED_OPTION on dismissal.
 */
package org.belrerio.vr.ui.splash;

import java.awt.Component;

import javax.swing.JOptionPane;

public final class ExitDialog {

    public static int confirmExit(final Component app) {

        return JOptionPane.showConfirmDialog(
                app,
                "Do you really want to exit?",
                "Attention",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE
        );
    }
}
