/*
 * Narrows the table to rows where any cell contains the search text, ignoring case, then redraws
 * the table.
 */
package org.belrerio.vr.export;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.RowFilter;

final class SearchFilterTask implements Runnable {
	
	private ExportManager manager;

	SearchFilterTask(ExportManager manager) {
		this.manager = manager;
	}


	@Override
	public void run() {
    List<RowFilter<Object, Object>> fs = new ArrayList<RowFilter<Object, Object>>();
    RowFilter<Object, Object> allFilter = null;
    try {
      // Pattern.quote makes the text literal, so typing "1.2" matches only "1.2", and with no
      // column indices every column is tested.
      fs.add(RowFilter.regexFilter("(?i)" + Pattern.quote(manager.searchField.getText())));
      allFilter = RowFilter.andFilter(fs);
    } catch (PatternSyntaxException e) {
      // regex is invalid
      e.printStackTrace();
    }
    // If the pattern could not be built, allFilter stays null and the rows are shown unfiltered.
    manager.rowSorter.setRowFilter(allFilter);
    manager.model.fireTableDataChanged();
    manager.table.repaint();
	}

}
