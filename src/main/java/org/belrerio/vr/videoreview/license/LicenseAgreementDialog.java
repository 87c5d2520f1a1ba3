/*
 * Shows the license grant and restriction text in a modal dialog as soon as it is constructed. An
 * HTML editor pane, with a 900 by 600 pixel preferred size, holds a logo image and the terms. It
 * is wrapped in a scroll pane inside a plain JOptionPane dialog. Two listeners are attached before
 * display: one makes the enclosing dialog resizable once the pane sits inside it, and one handles
 * hovering over links. Construction blocks until the user closes the dialog.
 */
package org.belrerio.vr.videoreview.license;

import java.awt.Dimension;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import org.belrerio.vr.util.ScreenHelper;
import org.belrerio.vr.videoreview.AppInfo;

public final class LicenseAgreementDialog {
 
    public LicenseAgreementDialog() {
        
        JEditorPane editorPane = new JEditorPane();
        Dimension screenSize = ScreenHelper.getDefaultScreenSize();
        // Centering arithmetic: on a 1920x1080 screen the pane is placed at x = (1920-900)/2 = 510
        // and y = (1080-600)/2 = 240.
        editorPane.setBounds((screenSize.width-900)/2, (screenSize.height-600)/2, 900, 600);
        // The preferred size, not the bounds, is what the option pane's layout uses to size the
        // dialog around the scroll pane.
        editorPane.setPreferredSize(new Dimension(900, 600));        
        
        editorPane.setEditable(false); 
        editorPane.setContentType("text/html");
        
    	// A relative path resolves against the working directory, so the logo appears only when
    	// the program runs from the folder that contains images/.
    	File file = new File("images/db-logo-small.jpg");
    	String path = file.getPath();
    	
        editorPane.setText((
        		"<html>"
        		+ "<body>"
        		+ "<table border='0px' cxellpadding='10px' height='550px'>"
        		+ "<tr>"
        		+ "<td valign='center'><img src='file:" + path +"' height='550px'></td>"
        		+ "<td>"
        		+ "<h1>SET VIDEO REVIEW LICENSE<br>"
        		+ "</h1>"
        		+ "<h2>"
        		+ "<b>License Grant and Restriction.</b><br><br>"
        		+ "The license is granted solely for use in connection with events that are officially organized, hosted, or operated by the license owner. "
        		+ "Use of the software for any other event, including events organized by third parties or for personal, commercial, or promotional purposes unrelated to the license owner\u2019s official events, is strictly prohibited. "
        		+ "All rights not expressly granted are reserved by VENDORCO (specially but not only for Multi Sport Events, Games Events or any other event where Vendorco is involved or contracted), who retains full ownership of the software and may terminate this license immediately upon any unauthorized use. "
        		+ "<br><br>By using this software you agree to this terms and conditions."
        		+ "</h2>"
        		+ "<br><br>"
        		+ "Please do not hesitate to contact us if you have any question. Contact: support@vendorco.example."
        		+ "<br><br>Thanks for using our software and services!<br>"
        		+ "<a href='http://set.vendorco.example'><b>http://set.vendorco.example</b></a>"
        		+ "<br>"
        		+ "</td>"
        		+ "</tr>"
        		+ "</table>"
        		+ "</body>"
        		+ "</html>"));
        // Registered before the pane is put into the dialog, so the hierarchy change caused by
        // createDialog reaches this listener.
        editorPane.addHierarchyListener(new ResizableDialogListener(this, editorPane));
        editorPane.addHyperlinkListener(new HyperlinkHoverListener(editorPane));
        
        JOptionPane       optionPane = new JOptionPane( new JScrollPane(editorPane), JOptionPane.PLAIN_MESSAGE );
        JDialog           dialog     = optionPane.createDialog("SET Video Review License Grant and Restriction");
        dialog.setIconImages(AppInfo.getLogoImages());
        // createDialog returns a modal dialog, so this call blocks until the user dismisses it.
        dialog.setVisible( true );

        // Runs only after the dialog has been closed, because the setVisible call above blocks
        // until then.
        editorPane.revalidate();

   }
}
//EOF
