/*
 * Shows a lost-connection warning in status label 5 and marks the owner with the selected border.
 * It also blanks label 2, which the other runnables here fill with an fps figure.
 */
package org.belrerio.vr.videoreview;

final class ConnectionLostNotifier implements Runnable {
    private VideoPlayerTask host;

    ConnectionLostNotifier(VideoPlayerTask host) {
        this.host = host;
    }

    @Override
    public final void run() {
        host.viewer.infoPanel.getLabel(5).setText("Unexpected connection problem! Check camera immediately! Reconnecting...");
        host.viewer.infoPanel.getLabel(2).setText("");
        host.owner.setBorder(host.viewer.selectedBorder);
    }
}
