/*
 * Window adapter that hands each window-closing event, unchanged, to the ReviewController's
 * onClose, leaving WindowAdapter's empty defaults for all other window events.
 */
package org.belrerio.vr.videoreview;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Forwards window-closing events to the review controller.
 *
 */
final class WindowCloseAdapter extends WindowAdapter {
	private ReviewController window;

	WindowCloseAdapter(ReviewController controllerWindow) {
		super();
		window = controllerWindow;
	}

	@Override
	public final void windowClosing(WindowEvent windowEvent) {
		window.onClose(windowEvent);
	}

}
