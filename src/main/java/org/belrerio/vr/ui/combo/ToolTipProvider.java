package org.belrerio.vr.ui.combo;

/**
 * Provides tooltipping for UI widgets.<p>
 * 
 */
public interface ToolTipProvider
{    
  /**
   * Returning null leaves the combo list with no tooltip for this item.
   */
  public String getToolTipText();
}
