package org.belrerio.vr.request;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;

/**
 * This special button selection model allows to deselect all buttons of a group.
 */

public final class SingleSelectGroup extends ButtonGroup
{
	
   @Override
   public final void setSelected(ButtonModel model, boolean selected)
   {
   	// Deselecting the selected button clears the whole group, so clicking it again leaves no
   	// button selected.
   	if (selected == true)
   		super.setSelected(model, selected);
   	else
   		clearSelection();
   }
   
   
}
