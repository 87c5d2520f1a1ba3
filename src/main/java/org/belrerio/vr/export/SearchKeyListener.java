/*
 * Filters the table again whenever a character is typed into the search field.
 */
package org.belrerio.vr.export;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

final class SearchKeyListener extends KeyAdapter {

	private ExportManager manager;

    SearchKeyListener(ExportManager manager) {
        this.manager = manager;
    }
    
    @Override
    public final void keyTyped(KeyEvent event) {
      super.keyTyped(event);
      try {
    	// Queued so that the field inserts the typed character first and the filter reads the
    	// updated text.
    	SwingUtilities.invokeLater(new SearchFilterTask(manager));
      } catch (Exception e) {
        // ignore
      }
    }
    
}
