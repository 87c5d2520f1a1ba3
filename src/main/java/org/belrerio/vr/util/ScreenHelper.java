/*
 * Chooses a monitor for a full-screen window and remembers the choice as MainApp's monitor index,
 * which is 1-based, with 0 meaning none is saved. maximizeOnMonitor uses the saved index when
 * allowed and in range; otherwise it asks selectExternalMonitor or pickMonitorIndex, which write
 * back the index they settle on unless they return early. Device arrays are 0-based, so the code
 * adds or subtracts one between the two.
 */
package org.belrerio.vr.util;

import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.belrerio.vr.app.startup.MainApp;

public final class ScreenHelper {
	public static GraphicsDevice maximizeOnMonitor(JFrame mainWindow, boolean pickMonitorWhenExternalNotSaved) {

		Integer target = null;
		// Any exception, such as an out-of-range chosen index, ends in the null return below.
		try {
			GraphicsDevice[] devices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
			GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
			// With pickMonitorWhenExternalNotSaved set, the saved index is ignored, which forces
			// the dialog path.
			int savedIndex = pickMonitorWhenExternalNotSaved ? 0 : MainApp.getInstance().getMonitorIndex();

			// A saved index of 2 with two devices picks devices[1]; an index of 0 or one larger
			// than the device count falls through to choosing again.
			GraphicsDevice gd = savedIndex != 0 && devices.length >= savedIndex ? devices[savedIndex - 1] : null;
			if (gd != null) {
				mainWindow.setBounds(gd.getDefaultConfiguration().getBounds());
				mainWindow.setExtendedState(JFrame.MAXIMIZED_BOTH);
				// setUndecorated is only allowed while the frame is not displayable, so a frame
				// already shown keeps its decorations.
				if (!mainWindow.isDisplayable())
					mainWindow.setUndecorated(true);
			} else {
				target = pickMonitorWhenExternalNotSaved ? pickMonitorIndex() : selectExternalMonitor();
				if (target != null) {
					mainWindow.setBounds(devices[target].getDefaultConfiguration().getBounds());
					mainWindow.setExtendedState(JFrame.MAXIMIZED_BOTH);
					if (!mainWindow.isDisplayable())
						mainWindow.setUndecorated(true);
					gd = devices[target];
				}
			}

			return (gd);
		} catch (Exception e1) {
		}

		return (null);
	}

	/**
	 * With exactly two screens, the non-default one is chosen without asking by comparing ID
	 * strings; with one screen, 0 is returned without saving. With three or more, the user picks
	 * among the 1-based numbers of the non-default screens; cancelling yields null, whose unboxing
	 * throws and falls back to the saved index minus one.
	 */
	public static int selectExternalMonitor() {
		int selected = 0;

		Integer savedIndex = MainApp.getInstance().getMonitorIndex();

		GraphicsDevice[] devices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
		GraphicsDevice defaultScreenDevice = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		if (devices.length <= 2) {
			if (devices.length == 2) {
				for (int i = 0; i < devices.length; i++) {
					if (!devices[i].getIDstring().equals(defaultScreenDevice.getIDstring())) {
						selected = i;
						break;
					}
				}
			} else {
				return (0);
			}
		} else {
			ArrayList<Integer> externalIndexes = new ArrayList<Integer>();
			for (int i = 0; i < devices.length; i++) {
				if (!devices[i].equals(defaultScreenDevice)) {
					externalIndexes.add(i + 1);
				}
			}

			try {

				Object[] monitors = externalIndexes.toArray();

				selected = (Integer) JOptionPane.showInputDialog(MainApp.getInstance().getBrowserWindow(), "Select external monitor", "SET Video Review",
						JOptionPane.QUESTION_MESSAGE, null, monitors, savedIndex) - 1;
			} catch (Exception e) {
				selected = savedIndex - 1;
			}
		}

		// A negative result, which happens when nothing was saved and the dialog fails, is stored
		// as 0.
		MainApp.getInstance().setMonitorIndex(selected >= 0 ? selected + 1 : 0);

		return (selected);
	}

	/**
	 * Unlike selectExternalMonitor, this lists every screen and labels the default one "Main
	 * screen"; cancelling returns null without saving, and with a single screen the result is 0.
	 */
	private static Integer pickMonitorIndex() {
		Integer selected = 0;
		int mainScreenIndex = 0;

		Integer savedIndex = MainApp.getInstance().getMonitorIndex();

		GraphicsDevice[] devices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
		GraphicsDevice defaultScreenDevice = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		if (devices.length > 1) {

			ArrayList<String> externalIndexes = new ArrayList<String>();
			for (int i = 0; i < devices.length; i++) {
				if (!devices[i].equals(defaultScreenDevice)) {
					externalIndexes.add(String.valueOf(i + 1));
				} else {
					externalIndexes.add("Main screen");
					mainScreenIndex = i;
				}
			}

			try {
				Object[] monitors = externalIndexes.toArray();

				Object selectedMonitor = JOptionPane.showInputDialog(MainApp.getInstance().getBrowserWindow(), "Select external monitor", "SET Video Review",
						JOptionPane.QUESTION_MESSAGE, null, monitors, savedIndex);

				if (selectedMonitor == null) {
					return null;
				}

				selected = Integer.valueOf((String) selectedMonitor).intValue() - 1;
			} catch (Exception e) {
				// "Main screen" is not a number, so it falls back to the default device's index
				selected = mainScreenIndex;
			}
		}

		MainApp.getInstance().setMonitorIndex(selected + 1);

		return (selected);
	}

	/**
	 * Uses the default screen's current display mode, so the size reflects its current resolution
	 * in pixels.
	 */
	public static Dimension getDefaultScreenSize() {
		GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		int width = device.getDisplayMode().getWidth();
		int height = device.getDisplayMode().getHeight();
		return (new Dimension(width, height));
	}
}
