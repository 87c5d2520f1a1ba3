/*
 * Builds and shows a modal message dialog telling the user that a newer version exists. The
 * content is an HTML editor pane with the splash image and a link. A hierarchy listener makes the
 * enclosing dialog resizable, and a hyperlink listener adds hover cues and opens the link in the
 * browser. The constructor blocks until the dialog is closed.
 */
package org.belrerio.vr.videoreview.license;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import org.belrerio.vr.util.ScreenHelper;
import org.belrerio.vr.videoreview.AppInfo;

public final class UpdateDialog {

    public UpdateDialog(Component mainWindow) {

	// Create custom dialog content
	JEditorPane editorPane = new JEditorPane();
	Dimension sSize = ScreenHelper.getDefaultScreenSize();
	// Centres a 600 by 220 area on the default screen; a 1920 by 1080 screen gives x = 660 and y =
	// 430.
	editorPane.setBounds((sSize.width - 600) / 2, (sSize.height - 220) / 2, 600, 220);
	editorPane.setMinimumSize(new Dimension(600, 220));
	editorPane.setEditable(false);
	editorPane.setContentType("text/html");

	// The relative image path is resolved against the process working directory.
	File tmpFile = new File("images/splashscreen.png");
	String content = "<html><body><table border='0px' cxellpadding='10px' height='100%'><tr><td valign='center'><img src='file:"
		+ tmpFile.getPath()
		+ "'></td>"
		+ "<td><h1>New "
		+ AppInfo.getTitle()
		+ " version available</h1><b>A new "
		+ AppInfo.getTitle()
		+ " version is available. Please upgrade to the new version.</b><br><a href='http://updates.example'><b>http://updates.example</b></a><br>"
		+ "</td></tr>" + "</table></body>" + "</html>";
	editorPane.setText(content);

	// Listeners are added before showing the dialog because showMessageDialog blocks until the
	// dialog closes.
	editorPane.addHierarchyListener(new ResizeDialogListener(editorPane));
	editorPane.addHyperlinkListener(new UpdateHyperlinkListener(editorPane));

	// Show as plain message dialog
	JOptionPane.showMessageDialog(null, new JScrollPane(editorPane), "New " + AppInfo.getTitle()
		+ " version available", JOptionPane.PLAIN_MESSAGE);

	// force refresh
	editorPane.revalidate();
    }

}
