/*
 * Handles a click on a protest result button in one of two modes. With the swiss_timing setting
 * on, it sends the decision on a background thread and replaces the team's latest record in the
 * current timeline with an Accepted or Rejected one. It then sends that timeline on another thread
 * and queues a click on the right toggle. Otherwise, when a result URL is set, it drives the
 * team's score or point buttons and posts the result on a background thread.
 */
package org.belrerio.vr.request;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.model.settings.AppSettings;
import org.belrerio.vr.protocol.timing.TimingRecord;
import org.belrerio.vr.videoreview.BrowserWindow;
import org.belrerio.vr.videoreview.settings.Settings;

final class ResultClickListener implements ActionListener
{
	private ResultToggleButton button;
	
	
	ResultClickListener(ResultToggleButton button)
	{
		this.button = button;
	}
	
	@Override
	public final void actionPerformed(ActionEvent event)
	{
		if (Settings.getInstance().getBoolean("swiss_timing"))
		{
			// Swiss Timing interface activated
			BrowserWindow mainWindow = MainApp.getInstance().getBrowserWindow();
			
			String pointType = "";
			ScorerButton scorer;
			
			// Team 1 takes its point type from the team 1 point selection and any other id from
			// team 2; with nothing selected the type stays empty.
			if (button.teamId.equals("1"))
				scorer = mainWindow.getSelectedTeam1Point();
			else
				scorer = mainWindow.getSelectedTeam2Point();
			
			if (scorer != null)
				pointType = scorer.getLabelText();
			
			// sending the selected result to Swiss Timing as a separate message
			if (Settings.getInstance().getBoolean("swiss_timing"))
			{
				Thread service = new DecisionSender(button, button.teamId, button.result);
				service.setName("send-to-st");
				service.setDaemon(true);
            service.start();
			}
			
			ArrayList requests = ((ArrayList)mainWindow.getTimelineMap().get(MainApp.getInstance().getBrowserWindow().getTimelineKey()));
			
			if (requests != null)
			for (int i = requests.size() - 1; i >= 0; i--)
			{
				TimingRecord obj = (TimingRecord)requests.get(i);
				
				if (button.teamId.equals("1"))
				{
					if (obj.getDetail().equals("A"))
					{
						requests.remove(i);
						break;
					}
				}
				else
				{
					if (obj.getDetail().equals("B"))
					{
						requests.remove(i);
						break;
					}
				}
			}
			
			// Only neg counts as Rejected, so a nul result is recorded as Accepted.
			requests = mainWindow.addTimelineObject(new TimingRecord(mainWindow.getPlaybackRate(), button.result.equals("neg") ? "Rejected" : "Accepted", button.teamId.equals("1") ? "A" : "B", pointType));
			
			// waiting a while
			try { Thread.sleep(100); } catch (InterruptedException e) { }
			
			// sending the timeline object to Swiss Timing as a separate match report message
			Thread serv = new TimelineSender(button, requests);
			serv.setName("send-timelineobject-to-st");
			serv.setDaemon(true);
			serv.start();
			
			// The right toggle is clicked later on the event thread, after this handler returns.
			SwingUtilities.invokeLater(new ResultDoneTask(this));

		}
		else // not sending a timeline object to Swiss Timing
		{
			if (!AppSettings.getResultUrl().trim().equals(""))
			{
				// result URL configured
				if (button.isSelected())
				{
					// A null or negative result clicks the team's score button after 300 ms; a
					// positive one enables that team's point buttons instead.
					if (button.nullResult | !button.positive)
					{
						try
						{
							Thread.sleep(300);
							if (button.teamId.equals("1"))
								MainApp.getInstance().getBrowserWindow().getScore1().doClick();
							else
								MainApp.getInstance().getBrowserWindow().getScore2().doClick();
							
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						if (button.teamId.equals("1"))
							MainApp.getInstance().getBrowserWindow().enableTeam1Points(true);
						else
							MainApp.getInstance().getBrowserWindow().enableTeam2Points(true);
			         }
		
					try
					{
						Thread serv = new ResultSender(button, button.teamId, button.result);
						serv.setName("set-result");
						serv.setDaemon(true);
			         serv.start();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					if (button.teamId.equals("1"))
						MainApp.getInstance().getBrowserWindow().enableTeam1Points(false);
					else
						MainApp.getInstance().getBrowserWindow().enableTeam2Points(false);
				}
			}
		}
		
	}

	
}
