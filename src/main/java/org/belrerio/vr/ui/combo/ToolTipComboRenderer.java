/*
 * Draws combo list cells with a stock combo renderer and sets the list's tooltip from the value
 * being drawn. Values that implement ToolTipProvider supply the text. Any other value clears it.
 */
package org.belrerio.vr.ui.combo;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Renders tooltips.
 * 
 */
public final class ToolTipComboRenderer extends BasicComboBoxRenderer
{
  /**
   * A fresh JComboBox's renderer does the actual drawing, so cells look like the current look and
   * feel's default.
   */
  private final ListCellRenderer renderer = new JComboBox().getRenderer();

  @Override
  @SuppressWarnings({ "unchecked" })
  public final Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus)
  {
    final JComponent comp = (JComponent) renderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    // Starting at null means a plain value removes the tooltip left by the previous cell.
    String tip = null;
    if (value instanceof ToolTipProvider)
    {
      final ToolTipProvider toolTipProvider = (ToolTipProvider) value;
      tip = toolTipProvider.getToolTipText();
    }
    // The tooltip belongs to the whole list, so it shows the text of the cell rendered last.
    list.setToolTipText(tip);
    return comp;
  }
}
