/*
 * Combo item that displays its value and offers the same value, as a String, as its tooltip.
 */
package org.belrerio.vr.ui.combo;

/**
 * Combo item whose tooltip is its own text.
 * 
 */
public final class ToolTipItem implements ToolTipProvider
{
  private Object value;
  private String text;
  
  public ToolTipItem(final Object value)
  {
    this.value = value;
    // The value must be a String or null; any other type fails this cast.
    text = ((String) value);
  }
  
  @Override
  public final String getToolTipText()
  {
    return text;
  }
  
  
  @Override
  public final String toString()
  {
    return value.toString();
  }
}
