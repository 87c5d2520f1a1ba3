package org.belrerio.vr.videoreview.license;

import java.awt.Desktop;
import java.awt.EventQueue;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Displays hyperlinks as native desktop links: tooltip shows the URL, hand cursor on hover and activated links open in
 * the desktop browser.
 */
final class UpdateHyperlinkListener implements HyperlinkListener {
    /**
     * The editor pane whose window cursor and tooltip change while the pointer is over a link.
     */
    private final JEditorPane editorPane;

    UpdateHyperlinkListener(JEditorPane editorPane) {
	this.editorPane = editorPane;
    }

    @Override
    public final void hyperlinkUpdate(HyperlinkEvent e) {
	if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {
	    // Cursor and tooltip changes are queued on the event thread instead of being applied
	    // inside the listener call.
	    EventQueue.invokeLater(new ShowUpdateLinkInfoTask(editorPane, e));
	} else if (e.getEventType() == HyperlinkEvent.EventType.EXITED) {
	    EventQueue.invokeLater(new ClearUpdateLinkInfoTask(editorPane));
	} else if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
	    // Open link in the default browser.
	    if (!Desktop.isDesktopSupported()) {
		// Without desktop support, for example when headless, a click does nothing.
		return;
	    }

	    // A missing URL, a malformed URI or an unsupported browse action throws here, and only
	    // this click is dropped.
	    try {
		Desktop.getDesktop().browse(e.getURL().toURI());
	    } catch (Exception ex) {
		// Ignore this click.
	    }
	}
    }
}
