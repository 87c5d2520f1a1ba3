/*
 * Switches the license wizard it was given to its uninstall panel each time the attached button is
 * pressed. The panel is chosen by the string identifier passed to setCurrentPanel.
 */
package org.belrerio.vr.videoreview.license;

import de.schlichtherle.license.wizard.LicenseWizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A menu item to switch to uninstall panel
 */
final class UninstallButtonListener implements ActionListener {

	UninstallButtonListener(LicenseWizard wiz) {
		this.wiz = wiz;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		wiz.setCurrentPanel("UNINSTALL_PANEL");
	}

	private final LicenseWizard wiz;
}
//EOF
