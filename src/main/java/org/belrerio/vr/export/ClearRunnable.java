package org.belrerio.vr.export;

final class ClearRunnable implements Runnable {

	private ClearActionListener listener;

	ClearRunnable(ClearActionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.owner.searchField.setText("");
		ExportManager.refreshTable(listener.owner);
		listener.owner.selectAll();
	}
}
