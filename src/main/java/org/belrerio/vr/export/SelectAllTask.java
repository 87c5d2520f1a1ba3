/*
 * Clears the search field, refreshes the owner's table, then selects all; the refresh runs after
 * the search text is emptied, before the selection.
 */
package org.belrerio.vr.export;

final class SelectAllTask implements Runnable {

	private SelectAllListener listener;

	SelectAllTask(SelectAllListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.owner.searchField.setText("");
		ExportManager.refreshTable(listener.owner);
		listener.owner.selectAll();
	}
}
