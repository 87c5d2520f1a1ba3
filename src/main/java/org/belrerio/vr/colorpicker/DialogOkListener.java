/*
 * OK handler for the chooser dialog: copies the chooser's color into the button's pendingColor,
 * which ColorDialogOpener applies once the modal dialog returns.
 */
package org.belrerio.vr.colorpicker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogOkListener implements ActionListener {
    private ColorDialogOpener dialogOpener;
    
    DialogOkListener (ColorDialogOpener dialogOpener) {
        this.dialogOpener = dialogOpener;
    }
    
    public final void actionPerformed (ActionEvent e) {
        dialogOpener.button.pendingColor =  
            dialogOpener.button.chooser.getColor();
    }
}
