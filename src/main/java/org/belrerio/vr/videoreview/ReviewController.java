package org.belrerio.vr.videoreview;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;

import org.belrerio.vr.app.startup.MainApp;

/**
 * Small dialog with playback buttons that control the review panels of the browser window.
 *
 */
public class ReviewController extends JDialog
{
	private static final String[] COMMANDS = { "Previous", "Rewind", "Play", "Forward", "Next", "ZoomIn", "ZoomOut", "FitToScreen" };

	private final BrowserWindow owner;

	public ReviewController(BrowserWindow owner, boolean modal)
	{
		super(owner, "Review", modal);
		this.owner = owner;
		
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowCloseAdapter(this));
		
		getContentPane().setLayout(new FlowLayout());
		for(String command : COMMANDS)
		{
			JButton button = new JButton(command);
			button.setActionCommand(command);
			button.addActionListener(new ActionForwarder(this));
			getContentPane().add(button);
		}
	}
	
	/**
	 * Runs the command of the pressed button on the active review panel, or else on the
	 * first one that holds frames (synchronised panels follow it).
	 */
	static void dispatchAction(ReviewController controller, ActionEvent event)
	{
		CameraReviewPanel[] panels = { MainApp.getInstance().activePanel, controller.owner.getCamera1(),
				controller.owner.getCamera2(), controller.owner.getCamera3(), controller.owner.getCamera4() };
		
		for(CameraReviewPanel panel : panels)
		{
			if(panel != null && !panel.getFrames().isEmpty())
			{
				new ControlAction(panel, event.getActionCommand()).actionPerformed(event);
				return;
			}
		}
	}
	
	void onClose(WindowEvent event)
	{
		dispose();
	}
}
