/*
 * Shows a modal editor for a recording's JSON properties file, which is read once in the
 * constructor and turned into labelled text fields. addProperties walks the object recursively:
 * top-level scalars go to the General panel, scalars one object level down go to the Match Info
 * panel, and each field is mapped to its JSON entry in fieldEntries. On OK, actionPerformed copies
 * field text back into those entries and writes the whole object to the same file. New property
 * adds an empty value under matchinfo, rebuilds both panels and queues a revalidate.
 */
package org.belrerio.vr.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.util.FileUtils2;
import org.belrerio.vr.videoreview.BrowserWindow;

public final class MatchInfoDialog extends JDialog implements ActionListener
{
	private File file;
	private JsonObject properties;
	
	private JPanel contentPanel;
	private JPanel matchInfoPanel;
	private JPanel generalPanel;
	
	private JButton newPropertyButton;
	private JButton okButton;
	private JButton cancelButton;
	
	/**
	 * Maps each JTextField to the Map.Entry it was built from; it is cleared at each pass-0
	 * rebuild and read back when OK is pressed.
	 */
	private HashMap fieldEntries = new HashMap();
	
/**
 * Creates and shows the modal dialog for editing the properties of a recording.
 *
 * 	@param owner the owning window
 * 	@param file the json file
 */
	public MatchInfoDialog(BrowserWindow owner, File file)
	{
		super(owner, true);
		this.file = file;

		setTitle("Recording properties");
		
		// Center the window on the screen
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		int w = 800;
		int h = 600;
		// The window is centred on the screen: for a 1920x1080 screen the 800x600 window starts at
		// x = 560, y = 240.
		setBounds((dim.width - w) / 2, (dim.height - h) / 2, w, h);
		setLayout(new GridLayout(1, 1));
		setBackground(Color.lightGray);
		
		Image image = getToolkit().getImage("window.logo.small");
		// The MediaTracker blocks until the icon image has loaded, so setIconImage gets a complete
		// image; an interruption is ignored.
		MediaTracker tracker = new MediaTracker(this);
		
		// properties must be loaded before createUI, which builds every field from it.
		properties = FileUtils2.readJsonObject(file);
		tracker.addImage(image, 0);
		
		try { tracker.waitForAll(); } catch (InterruptedException e) { }
		setIconImage(image);
		createUI();
		
		addWindowListener(new CloseListener(this));
		
		// The super call already made the dialog modal, so setVisible blocks here until the dialog
		// is closed.
		setVisible(true);
		setModal(true);
		
	}

	private void createUI()
	{
		contentPanel = new JPanel();
		contentPanel.setLayout(new BorderLayout());

		// Add buttons
		okButton = new JButton("OK");
          okButton.addActionListener(this);     
          // Action commands are parsed as integers in actionPerformed: 1 is OK, 2 is Cancel and 9
          // is New property.
          okButton.setActionCommand("1");
          cancelButton = new JButton("Cancel");
          cancelButton.addActionListener(this);     
          cancelButton.setActionCommand("2");
          newPropertyButton = new JButton("New property");
          newPropertyButton.addActionListener(this);
          newPropertyButton.setActionCommand("9");
          
		// creating panel for match info
		matchInfoPanel = new JPanel();

		// Because the row count is nonzero, GridLayout derives the columns from the component
		// count: 10 components give one column, 30 give three.
		matchInfoPanel.setLayout(new GridLayout(14, 2));
		
		// creating panel header
		generalPanel = new JPanel();
          generalPanel.setLayout(new GridLayout(2, 2));
          
		// generating border
		TitledBorder generalBorder = BorderFactory.createTitledBorder("General");
		generalPanel.setBorder(generalBorder);
		
		TitledBorder matchInfoBorder = BorderFactory.createTitledBorder("Match Info ");
		matchInfoPanel.setBorder(matchInfoBorder);
		
		// Pass 0 starts at the root object and also clears the panels and fieldEntries.
		addProperties(properties, 0);
		
		contentPanel.add(generalPanel, BorderLayout.NORTH);
		contentPanel.add(matchInfoPanel, BorderLayout.CENTER);
		
		// creating & adding the bottom panel for buttons
		JPanel bottomPanel = new JPanel();
		JPanel buttons     = new JPanel();
		
		buttons.add(okButton);
		buttons.add(cancelButton);
		buttons.add(newPropertyButton);
		
		bottomPanel.add(buttons);
		contentPanel.add(bottomPanel, BorderLayout.SOUTH);
		
		// adding panels to the dialog
		getContentPane().add(contentPanel);
	}
	
	private void close()
	{
		setVisible(false);
		dispose();
	}
	
	@SuppressWarnings("unchecked")
	private void addProperties(JsonObject properties, int pass)
	{
		// Only the root call resets state; recursive calls append to the same panels and map.
		if (pass == 0)
		{
			generalPanel.removeAll();
			matchInfoPanel.removeAll();
			fieldEntries.clear();
		}
		
		try
		{
			for (Map.Entry<String, JsonElement> entry : properties.entrySet())
			{
				// A nested object recurses one pass deeper, and its own key gets no field.
				if (entry.getValue() instanceof JsonObject)
				{
					addProperties((JsonObject)entry.getValue(), pass + 1);
					continue;
				}
				
				JLabel label = new JLabel(String.valueOf(entry.getKey()));
				JTextField value = new JTextField();
				// A value that getAsString cannot render as one string throws, which the catch
				// below logs; rows added before it stay.
				value.setText(entry.getValue().getAsString());
				
				// Passes above 1 match no case, so their fields are not shown but still go into
				// fieldEntries and are written back on OK with their text unchanged.
				switch (pass)
				{
					case 0:
						generalPanel.add(label);
						value.setDisabledTextColor(Color.WHITE);
						// In General only the recordingname field is editable; the other fields
						// are disabled and show white text.
						value.setEnabled(label.getText().equals("recordingname") ? true : false);
						generalPanel.add(value);
						break;
						
					case 1:
						matchInfoPanel.add(label);
						matchInfoPanel.add(value);
						break;
				}

				fieldEntries.put(value, entry);
			}
		}
		catch (Exception e)
		{
			MainApp.getInstance().getLogger().warning("Error trying to read matchinfo from '" + file + "': " + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public final void actionPerformed(ActionEvent event)
	{
		try
		{
			switch (Integer.valueOf(event.getActionCommand()).intValue())
			{
				case 1: // "OK" button clicked
					// The unchecked cast matches how addProperties fills the raw map, whose keys
					// are always text fields.
					for (JTextField field : (Set<JTextField>) fieldEntries.keySet())
					{
						String value = field.getText();
						if (value != null)
						{
							if (value.contains("\\"))
								value = value.replace("\\", "\\\\");
							
							if (value.contains("\""))
								value = value.replace("\"", "\\\"");
						}
						
						// The entry comes from the JsonObject's entry set, so setValue changes
						// properties itself.
						Map.Entry<String, JsonElement> entry = (Map.Entry<String, JsonElement>) fieldEntries.get(field);
						
						JsonElement oldValue = entry.getValue();
						
						// Text is written back by the old value's type: strings stay strings,
						// numbers become BigDecimal, an emptied number field becomes an empty
						// string, and booleans are left as they were. Text that is not a number
						// throws NumberFormatException, caught below, so nothing is written and
						// the dialog stays open.
						if (oldValue.isJsonPrimitive())
						{
							if (oldValue.getAsJsonPrimitive().isString())
								entry.setValue(new JsonPrimitive(field.getText()));
							
							if (oldValue.getAsJsonPrimitive().isNumber())
								entry.setValue(field.getText().isEmpty() ? new JsonPrimitive("") : new JsonPrimitive(new BigDecimal(field.getText())));
						}
					}
					// Writes the whole root object back to the file it was read from.
					FileUtils2.writeJsonElement(file, "", properties, false);
					close();
					break;

				case 2: // "Cancel" button clicked
					close();
					break;

				case 9: // "New property" button clicked
					String text = JOptionPane.showInputDialog(MainApp.getInstance().getBrowserWindow(), "New property name:", "New Property", JOptionPane.PLAIN_MESSAGE);
					
					// A cancelled prompt yields null, and an empty name is ignored.
					if (text != null && !text.equals(""))
					{
						JLabel label = new JLabel(text);
						matchInfoPanel.add(label);
						
						JsonObject matchinfo;
						
						// getAsJsonObject returns null when there is no matchinfo member, so one
						// is created; an existing property of the same name has its value reset to
						// empty.
						if ((matchinfo = properties.getAsJsonObject("matchinfo")) != null)
						{
							matchinfo.addProperty(text, "");
						}
						else
						{
							matchinfo = new JsonObject();
							matchinfo.addProperty(text, "");
							properties.add("matchinfo", matchinfo);
						}
						
						// Rebuilding from pass 0 clears both panels, so the new key then shows up
						// as an empty Match Info field.
						addProperties(properties, 0);
						
						// The revalidate runs later on the event thread so the rebuilt panels are
						// laid out and painted.
						SwingUtilities.invokeLater(new RevalidateTask(this));
					}
					break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "Error: " + e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
		}
	}

}
