/*
 * Builds the recording settings page. It has one row each for the recording, export and archive
 * directories; each row has a read-only field filled from AppSettings and a ".." button whose
 * listener replaces the field text. It also holds a progress-repaint value in a spinner.
 * loadSettings copies the stored progress_repaint value into the spinner. saveSettings clamps that
 * value and stores it in Settings, then writes the three directory fields back to AppSettings and
 * has MainApp save the properties. Changes in the fields stay in the panel until saveSettings
 * runs.
 */
package org.belrerio.vr.videoreview.settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

import org.belrerio.vr.app.startup.MainApp;

@SuppressWarnings("serial")
public final class RecordingSettingsPanel extends ConfigPanel {

	private JCheckBox repaintCheckBox;
	/**
	 * Empty panel placed in the last grid row to take up spare space.
	 */
	private JPanel filler;

   
   /**
    * Package-visible so that the three directory listeners can write the chosen path; saveSettings
    * reads the fields back.
    */
   JTextField recordingDirField;
   JTextField exportDirField;
   JTextField archiveDirField;

   private JSpinner progressSpinner;
   private JLabel progressLabel;
   

   public RecordingSettingsPanel() {
	   progressLabel = new JLabel();
	   progressSpinner = new JSpinner();
	   repaintCheckBox = new JCheckBox();
	   filler = new JPanel();

	   // In the rows below, column 0 holds labels, column 1 holds fields and column 2 holds the
	   // ".." buttons.
	   this.setLayout( new GridBagLayout());

	   progressLabel.setText("Image Loading Progress Repaint (Only Hint)");
	   GridBagConstraints gridBagConstraints = new GridBagConstraints();
	   gridBagConstraints.gridx = 0;
	   gridBagConstraints.gridy = 0;
	   gridBagConstraints.ipadx = 117;
	   gridBagConstraints.anchor = GridBagConstraints.WEST;
	   gridBagConstraints.insets = new Insets(10, 0, 0, 0);

	   
	   GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
	   gridBagConstraints10.gridx = 1;
	   gridBagConstraints10.gridy = 0;
	   gridBagConstraints10.ipadx = 117;
	   gridBagConstraints10.anchor = GridBagConstraints.WEST;
	   gridBagConstraints10.insets = new Insets(10, 0, 0, 0);
	   
	   JLabel recordingDirLabel = new JLabel("Recording directory"); //$NON-NLS-1$
	   // 500 is the column count used for the preferred width, not a limit on the text length.
	   recordingDirField = new JTextField(500);


	   try{
		   // Trimmed before display; saveSettings trims again when it writes the value.
		   recordingDirField.setText(org.belrerio.vr.model.settings.AppSettings.getOutputDir().trim());

		    
	   }
	   catch (Exception e1){
		   // leave the field empty if the setting cannot be read
	   }
	   
	   // Read-only, so the directory changes only through the ".." button and
	   // RecordingDirListener.
	   recordingDirField.setEditable(false);
	   
	   // Row 1, column 0: the label is 117 pixels wider than its minimum width and has a 10-pixel
	   // gap above it.
	   GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
	   gridBagConstraints2.gridx = 0;
	   gridBagConstraints2.gridy = 1;
	   gridBagConstraints2.ipadx = 117;
	   gridBagConstraints2.anchor = GridBagConstraints.WEST;
	   gridBagConstraints2.insets = new Insets(10, 0, 0, 0);
	   
	   add(recordingDirLabel, gridBagConstraints2);
	   
	   // The field in column 1 gets 150 pixels of extra width.
	   GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
	   gridBagConstraints3.gridx = 1;
	   gridBagConstraints3.gridy = 1;
	   gridBagConstraints3.ipadx = 150;
	   gridBagConstraints3.anchor = GridBagConstraints.WEST;
	   gridBagConstraints3.insets = new Insets(10, 0, 0, 0);
	   
	   this.add(recordingDirField, gridBagConstraints3);
	   
	   JButton recordingDirButton = new JButton("..");
	   recordingDirButton.addActionListener(new RecordingDirListener(this));
	   // The button sits in column 2 with no extra padding.
	   GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
	   gridBagConstraints4.gridx = 2;
	   gridBagConstraints4.gridy = 1;
	   gridBagConstraints4.ipadx = 0;
	   gridBagConstraints4.anchor = GridBagConstraints.WEST;
	   gridBagConstraints4.insets = new Insets(10, 0, 0, 0);
	   
	   
	   this.add(recordingDirButton, gridBagConstraints4);
	   
	   JLabel exportDirLabel = new JLabel("Export directory"); //$NON-NLS-1$
	   // The export row repeats the pattern of the recording row in grid row 2, filled from the
	   // default export path.
	   exportDirField = new JTextField(500);
	   
	  
	   try{
		   exportDirField.setText(org.belrerio.vr.model.settings.AppSettings.getDefaultExportPath().trim());

		    
	   }
	   catch (Exception e1){
		   // leave the field empty if the setting cannot be read
	   }
	   
	   // Read-only; the text changes through ExportDirListener.
	   exportDirField.setEditable(false);
	   
	   GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
	   gridBagConstraints5.gridx = 0;
	   gridBagConstraints5.gridy = 2;
	   gridBagConstraints5.ipadx = 117;
	   gridBagConstraints5.anchor = GridBagConstraints.WEST;
	   gridBagConstraints5.insets = new Insets(10, 0, 0, 0);
	   this.add(exportDirLabel, gridBagConstraints5);
	   
	   GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
	   gridBagConstraints6.gridx = 1;
	   gridBagConstraints6.gridy = 2;
	   gridBagConstraints6.ipadx = 150;
	   gridBagConstraints6.anchor = GridBagConstraints.WEST;
	   gridBagConstraints6.insets = new Insets(10, 0, 0, 0);
	   this.add(exportDirField, gridBagConstraints6);
	   
	   JButton exportDirButton = new JButton("..");
	   exportDirButton.addActionListener(new ExportDirListener(this));
	   GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
	   gridBagConstraints7.gridx = 2;
	   gridBagConstraints7.gridy = 2;
	   gridBagConstraints7.ipadx = 0;
	   gridBagConstraints7.anchor = GridBagConstraints.WEST;
	   gridBagConstraints7.insets = new Insets(10, 0, 0, 0);
	   
	   this.add(exportDirButton, gridBagConstraints7);
	   
	   JLabel archiveDirLabel = new JLabel("Archive directory"); //$NON-NLS-1$
	   // The archive row follows the same pattern in grid row 3, filled from the default archive
	   // path.
	   archiveDirField = new JTextField(500);
	   
	  
	   try{
		   archiveDirField.setText(org.belrerio.vr.model.settings.AppSettings.getDefaultArchivePath().trim());

		    
	   }
	   catch (Exception e1){
		   // leave the field empty if the setting cannot be read
	   }
	   
	   archiveDirField.setEditable(false);
	   
	   GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
	   gridBagConstraints8.gridx = 0;
	   gridBagConstraints8.gridy = 3;
	   gridBagConstraints8.ipadx = 117;
	   gridBagConstraints8.anchor = GridBagConstraints.WEST;
	   gridBagConstraints8.insets = new Insets(10, 0, 0, 0);
	   this.add(archiveDirLabel, gridBagConstraints8);
	   
	   GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
	   gridBagConstraints9.gridx = 1;
	   gridBagConstraints9.gridy = 3;
	   gridBagConstraints9.ipadx = 150;
	   gridBagConstraints9.anchor = GridBagConstraints.WEST;
	   gridBagConstraints9.insets = new Insets(10, 0, 0, 0);
	   this.add(archiveDirField, gridBagConstraints9);
	   
	   JButton archiveDirButton = new JButton("..");
	   archiveDirButton.addActionListener(new ArchiveDirListener(this));
	   GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
	   gridBagConstraints11.gridx = 2;
	   gridBagConstraints11.gridy = 3;
	   gridBagConstraints11.ipadx = 0;
	   gridBagConstraints11.anchor = GridBagConstraints.WEST;
	   gridBagConstraints11.insets = new Insets(10, 0, 0, 0);
	   
	   this.add(archiveDirButton, gridBagConstraints11);


	   
	   // The filler in row 4 fills its cell both ways. Its weights of 1 are the only non-zero
	   // weights in the layout, so all extra space goes to it and the directory rows stay packed
	   // at the top left.
	   GridBagConstraints gridBagConstraints7a = new GridBagConstraints();
	   gridBagConstraints7a.gridx = 0;
	   gridBagConstraints7a.gridy = 4;
	   gridBagConstraints7a.fill = GridBagConstraints.BOTH;
	   gridBagConstraints7a.anchor = GridBagConstraints.NORTHWEST;
	   gridBagConstraints7a.weightx = 1;
	   gridBagConstraints7a.weighty = 1;
	   this.add(filler, gridBagConstraints7a);
	 
	   // Starts at 10, is limited to the range 0 to 100, and steps by 5.
	   SpinnerModel spinModel = new SpinnerNumberModel(10, 0, 100, 5);
	   progressSpinner.setModel(spinModel);
   }



   @Override
	public final void loadSettings() {
		final Settings settings = Settings.getInstance();
		// Replaces the spinner value with the stored number. Only saveSettings checks the range,
		// by clamping before it stores.
		progressSpinner.getModel().setValue(settings.getDouble("progress_repaint"));
	}

	@Override
	public final void saveSettings() {
		final Settings settings = Settings.getInstance();

		// Fallback used when the spinner value is null or cannot be parsed.
		double value = 10;
		try {
			if (this.progressSpinner.getValue() != null) {
				// Going through toString accepts whatever Number the model holds, so an Integer 15
				// becomes 15.0. The value is then clamped, so 120 is saved as 100 and -5 as 0.
				value = Double.parseDouble(this.progressSpinner.getValue().toString());
				if (value > 100) {
					value = 100;
				}
				else if (value < 0){
					value = 0;
				}
			}
		} catch (Exception ex) {
			// leave value on its default
		}

		settings.setDouble("progress_repaint", value);
		// The progress value is saved through Settings first. The directories below go to
		// AppSettings and are written out by MainApp.saveProperties.
		settings.save();

		// Fields are trimmed before storing, and an empty field stores an empty path.
		org.belrerio.vr.model.settings.AppSettings.setOutputDir(recordingDirField.getText().trim());
		org.belrerio.vr.model.settings.AppSettings.setDefaultExportPath(exportDirField.getText().trim());
		org.belrerio.vr.model.settings.AppSettings.setDefaultArchivePath(archiveDirField.getText().trim());
		MainApp.getInstance().saveProperties();
	}
	
	@Override
	public final boolean isInputValid(){
		// Nothing is rejected here: the directory fields are read-only, and saveSettings clamps
		// the progress value itself.
		return true;
	}

}
