/*
 * Draws a table cell as a progress bar whose range is always 0 to 100. The cell's Float value is
 * set with its fraction dropped, so 66.7 shows as 66.
 */
package org.belrerio.vr.export;

import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

final class ProgressCellRenderer extends JProgressBar implements TableCellRenderer {
   public ProgressCellRenderer(int minimumValue, int maximumValue) {
      super(0, 100);
   }

   public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      this.setValue((int)((Float)value).floatValue());
      return this;
   }
}
