/*
 * Sends the current requests timeline as one message on a background thread and asks the user
 * whether to resend when sending fails.
 */
package org.belrerio.vr.request;

import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.protocol.timing.TimingRecord;
import org.belrerio.vr.videoreview.result.VideoReviewResultMessage;

final class TimelineSender extends Thread
{
	private ResultToggleButton button;
	private boolean running = true;
	private final ArrayList requests;

	TimelineSender(ResultToggleButton button, ArrayList requests)
	{
		this.button = button;
		this.requests = requests;
	}

	@Override
	public final void run()
	{
		try
		{
			while (running)
			{
				// running is cleared first, so the loop ends after one send unless the user
				// chooses Yes.
				running = false;
				VideoReviewResultMessage message = new VideoReviewResultMessage();
				
				// short pause before sending
				sleep(50);

				String requestsString = "";
				
				// Two records give RequestsTimeLine=first,second, built from each record's
				// toString; an empty list sends an empty string.
				for (int i = 0; i < requests.size(); i++)
				{
					if (i == 0)
						requestsString = "RequestsTimeLine=";
					
					TimingRecord entry = (TimingRecord)requests.get(i);
					
					String object = entry.toString();
					
					requestsString += object;
					
					if (i != requests.size() - 1)
						requestsString += ",";
				}
				
				if (!message.sendMessage(requestsString)) // sending the requests timeline
				{
					int result = JOptionPane.showConfirmDialog(MainApp.getInstance().getBrowserWindow(), "Send the message again?",
							"Swiss Timing Interface", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
	
					if (result == JOptionPane.YES_OPTION)
						running = true;
					else
						running = false;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	

}
