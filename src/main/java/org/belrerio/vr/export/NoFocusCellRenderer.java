/*
 * Renders table cells like the default Swing renderer, but always swaps in the no-focus border, so
 * a focused cell draws no focus outline.
 */
package org.belrerio.vr.export;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

final class NoFocusCellRenderer extends DefaultTableCellRenderer {

	private ExportManager owner;

	NoFocusCellRenderer(ExportManager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
				row, column);
		// This must follow the super call, which sets the focus border whenever hasFocus is true.
		setBorder(noFocusBorder);
		return this;
	}
}
