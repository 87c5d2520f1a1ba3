/*
 * Runs ExportManager.selectVisible later on the event queue, reaching the manager through the
 * listener that queued it.
 */
package org.belrerio.vr.export;

final class SelectVisibleTask implements Runnable {
	
	private SelectVisibleListener listener;
	
	SelectVisibleTask(SelectVisibleListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.manager.selectVisible();
	}

}
