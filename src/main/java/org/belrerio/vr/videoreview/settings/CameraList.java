/*
 * Keeps the list of camera URLs and stores it in AppSettings as a single comma-separated string.
 * The constructor builds the list, a Remove button, a URL field and an Add button, then fills the
 * model from the stored string. AddUrlListener and RemoveUrlListener change listModel through the
 * package-visible fields and then call saveSettings, so each add or remove is written out at once.
 * valueChanged enables the Remove button while a row is selected and disables it when nothing is
 * selected.
 */
package org.belrerio.vr.videoreview.settings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.belrerio.vr.app.startup.MainApp;

/**
 * A list of camera URLs.
 */
@SuppressWarnings("serial")
public final class CameraList extends ConfigPanel implements ListSelectionListener {
	
	/**
	 * Package-visible so that AddUrlListener and RemoveUrlListener can read the selection and
	 * change rows. The entries in listModel are the URL strings that saveSettings joins.
	 */
	JList list;
	DefaultListModel listModel;
	
	/**
	 * Enabled or disabled by valueChanged, and disabled by RemoveUrlListener when the list becomes
	 * empty.
	 */
	JButton removeButton;
	private JButton addButton;
	
	/*
	 * add text field where url's can be added
	 */
	JTextField urlField;

	public CameraList() {
		setLayout(new BorderLayout());
		listModel = new DefaultListModel();

		list = new JList(listModel);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(this);
		list.setVisibleRowCount(5);
		final JScrollPane listScrollPane = new JScrollPane(list);
		// Only the 100-pixel height shapes the layout, because the BorderLayout centre region
		// stretches the pane to the panel width.
		listScrollPane.setPreferredSize(new Dimension(0, 100));

		addButton = new JButton("Add");
		addButton.setActionCommand("Add");

		AddUrlListener addUrlListener = new AddUrlListener(this);
		addButton.addActionListener(addUrlListener);

		removeButton = new JButton("Remove");
		removeButton.setActionCommand("Remove");
		
		removeButton.addActionListener(new RemoveUrlListener(this));

		urlField = new JTextField(50);

		//Create a panel that uses BoxLayout.
		final JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
		buttonPane.add(removeButton);
		buttonPane.add(Box.createHorizontalStrut(5));
		buttonPane.add(new JSeparator(SwingConstants.VERTICAL));
		buttonPane.add(Box.createHorizontalStrut(5));
		JLabel label = new JLabel("URL");
		buttonPane.add(label);
		buttonPane.add(urlField);
		buttonPane.add(addButton);
		buttonPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		add(listScrollPane, BorderLayout.CENTER);
		add(buttonPane, BorderLayout.PAGE_END);
		
		// Runs after listModel exists, so the stored URLs appear in their saved order.
		addUrls(org.belrerio.vr.model.settings.AppSettings.getIpCams());
	}

	@Override
	public final void valueChanged(ListSelectionEvent e) {
		// Skips the intermediate events fired while a selection is still changing and reacts only
		// to the final one.
		if (e.getValueIsAdjusting() == false) {

			if (list.getSelectedIndex() == -1) {
				//No selection, disable remove button.
				removeButton.setEnabled(false);
			} else {	
				//Selection, enable the remove button.
				removeButton.setEnabled(true);
			}
		}
	}

	/**
	 * Splits on commas and adds every non-blank piece. The blank check trims, but the untrimmed
	 * piece is stored, so "a, b" yields "a" and " b". Any exception, such as a null string, is
	 * swallowed and leaves the list as far as it was filled.
	 */
	private void addUrls(String urls){
		try{
			String[] cameras = urls.split(",");
			for(int p=0;p<cameras.length;++p){
				if(!cameras[p].trim().equals(""))
					listModel.addElement(cameras[p]);
			}
		}
		catch(Exception e){
			// cannot read settings.
		}
	}

	/**
	 * Static, so it needs no panel. It parses the setting the same way as addUrls but without the
	 * exception guard, and it returns a new raw ArrayList of strings.
	 */
	public static ArrayList getSavedUrls(){
		final ArrayList result = new ArrayList();
		final String ips = org.belrerio.vr.model.settings.AppSettings.getIpCams();
		final String[] cameras = ips.split(",");
		for(int p=0;p<cameras.length;++p){
			if(!cameras[p].trim().equals(""))
				result.add(cameras[p]);
		}
		return result;
	}
	
	/**
	 * The list is read once in the constructor, so there is nothing to reload here.
	 */
	@Override
	public final void loadSettings(){
		/*
		 * no load
		 */		
	}
	
	@Override
	public final void saveSettings(){
		// Joins the rows with commas in list order, so rows "a" and "b" become "a,b". An empty
		// list stores an empty string, and addUrls then adds nothing on the next load.
		// MainApp.saveProperties then writes the new value out.
		String setString = "";
		for(int i=0;i<listModel.getSize();++i){
         		if(i==0)
               			setString += listModel.get(i);
         		else
               			setString += "," + listModel.get(i);
		}
		org.belrerio.vr.model.settings.AppSettings.setIpCams(setString);
		MainApp.getInstance().saveProperties();
	}
	
	/**
	 * Nothing to validate.
	 */
	@Override
	public final boolean isInputValid() {
		// URLs are checked in AddUrlListener before they reach the list.
		return true;
	}
}
