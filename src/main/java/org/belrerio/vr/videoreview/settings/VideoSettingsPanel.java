/*
 * Builds a two-column GridBagLayout form, labels in column 0 and controls in column 1, for frame
 * rate, maximum recording time, continuous recording, DeckLink, GPU acceleration and four
 * per-camera view delays, with a filler panel below. The constructor prefills most controls from
 * AppSettings, each read wrapped so a failure leaves the control at its default. loadSettings
 * restores the three Settings-backed values after construction. saveSettings writes to two stores:
 * Settings keys first, then MainApp properties and AppSettings, ending with saveProperties. The
 * GPU checkbox text comes from GraphicCardDetector, and GpuLabelToggleListener reads gpuCheck
 * directly.
 */
package org.belrerio.vr.videoreview.settings;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.model.settings.AppSettings;
import org.belrerio.vr.videoreview.probe.GraphicCardDetector;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * GUI with the advanced video settings.
 *
 */
public final class VideoSettingsPanel extends ConfigPanel {

	private JLabel progressRepaintLabel;
	/**
	 * Its model is set at the end of the constructor; saveSettings reads and clamps its value.
	 */
	private JSpinner progressRepaintSpinner;
	private JCheckBox progressCheck;

	private JLabel continuousRecordingLabel;
	private JCheckBox continuousRecordingCheck;

	private JLabel gpuLabel;
	/**
	 * Package-visible so GpuLabelToggleListener, in the same package, can read its selected state
	 * on each click.
	 */
	JCheckBox gpuCheck;

	private JLabel delayLabel;
	/**
	 * Each camera combo holds the strings "0" to "30" and maps to the property key delayrecview1
	 * to delayrecview4 in saveSettings.
	 */
	private JComboBox camera1Combo;
	private JComboBox camera2Combo;
	private JComboBox camera3Combo;
	private JComboBox camera4Combo;

	/**
	 * Holds free text; it is saved trimmed under the property key maxrecordingtime without any
	 * numeric check.
	 */
	private JTextField maxRecordingTimeField;

	private JLabel decklinkLabel;
	private JCheckBox decklinkCheck;

	private JPanel previewPanel;

	/**
	 * Holds the strings "1" to "120"; the selected string is passed as is to
	 * AppSettings.setFrameRate.
	 */
	private JComboBox fpsCombo;

	/**
	 * Constructor. Builds the settings form.
	 */
	public VideoSettingsPanel() {

		progressRepaintLabel = new JLabel();
		progressRepaintSpinner = new JSpinner();
		progressCheck = new JCheckBox();

		previewPanel = new JPanel();

		this.setLayout(new GridBagLayout());
		progressRepaintLabel.setText("Image Loading Progress Repaint (Only Hint)");

		//
		// fps
		//
		GridBagConstraints gbcFpsLabel = new GridBagConstraints();
		gbcFpsLabel.gridx = 0;
		// Rows run 1 fps, 2 max time, 3 continuous recording, 4 DeckLink, 5 GPU, 6 delay heading,
		// 7 to 10 cameras, 11 filler panel.
		gbcFpsLabel.gridy = 1;
		gbcFpsLabel.ipadx = 117;
		gbcFpsLabel.anchor = GridBagConstraints.WEST;
		gbcFpsLabel.insets = new Insets(10, 0, 0, 0);

		GridBagConstraints gbcFpsCombo = new GridBagConstraints();
		gbcFpsCombo.gridx = 1;
		gbcFpsCombo.gridy = 1;
		gbcFpsCombo.ipadx = 117;
		gbcFpsCombo.anchor = GridBagConstraints.WEST;
		gbcFpsCombo.insets = new Insets(10, 0, 0, 0);

		JLabel fpsLabel = new JLabel("Frames per second (FPS)");

		this.fpsCombo = new JComboBox();

		// Items are strings, so the saved frame rate is selected only if it equals one of them
		// exactly; the first item added becomes the selection, so "1" stays selected otherwise.
		for (int i = 1; i < 121; i++) {
			fpsCombo.addItem(i + "");
		}
		// An exception while reading the setting is swallowed and the combo keeps its default
		// selection.
		try {
			fpsCombo.setSelectedItem(AppSettings.getFrameRate());
		} catch (Exception e1) {
		}

		this.add(fpsLabel, gbcFpsLabel);
		this.add(this.fpsCombo, gbcFpsCombo);

		//
		// Max recording limit
		//
		GridBagConstraints gbcLabelMaxRecordingTime = new GridBagConstraints();
		gbcLabelMaxRecordingTime.gridx = 0;
		gbcLabelMaxRecordingTime.gridy = 0 + 2;
		gbcLabelMaxRecordingTime.ipadx = 117;
		gbcLabelMaxRecordingTime.anchor = GridBagConstraints.WEST;
		gbcLabelMaxRecordingTime.insets = new Insets(10, 0, 0, 0);

		GridBagConstraints gbcMaxRecordingTime = new GridBagConstraints();
		gbcMaxRecordingTime.gridx = 1;
		gbcMaxRecordingTime.gridy = 0 + 2;
		gbcMaxRecordingTime.ipadx = 117;
		gbcMaxRecordingTime.anchor = GridBagConstraints.WEST;
		gbcMaxRecordingTime.insets = new Insets(10, 0, 0, 0);

		JLabel maxRecordingTimeLabel = new JLabel("Maximum recording time [seconds]");

		this.maxRecordingTimeField = new JTextField(50);

		try {
			// A null result would throw on trim, which the catch absorbs, leaving the field empty.
			String text = AppSettings.getMaxRecordingTime();
			text = text.trim();
			this.maxRecordingTimeField.setText(text);
		} catch (Exception ex) {
		}

		this.add(maxRecordingTimeLabel, gbcLabelMaxRecordingTime);
		this.add(maxRecordingTimeField, gbcMaxRecordingTime);

		//
		// Continuous Recording
		//
		this.continuousRecordingLabel = new JLabel("Continuous recording");
		this.continuousRecordingLabel.setToolTipText("Recording continues in background while reviewing");
		// Not prefilled here; loadSettings sets it from the continuous_rec key.
		this.continuousRecordingCheck = new JCheckBox("");

		GridBagConstraints gbcLabelContinuousRecording = new GridBagConstraints();
		gbcLabelContinuousRecording.gridx = 0;
		gbcLabelContinuousRecording.gridy = 0 + 3;
		gbcLabelContinuousRecording.ipadx = 117;
		gbcLabelContinuousRecording.anchor = GridBagConstraints.WEST;
		gbcLabelContinuousRecording.insets = new Insets(10, 0, 0, 0);

		GridBagConstraints gbcContinuousRecording = new GridBagConstraints();
		gbcContinuousRecording.gridx = 1;
		gbcContinuousRecording.gridy = 0 + 3;
		// Checkbox cells get 150 pixels of extra internal width instead of the 117 used for the
		// other cells.
		gbcContinuousRecording.ipadx = 150;
		gbcContinuousRecording.anchor = GridBagConstraints.WEST;
		gbcContinuousRecording.insets = new Insets(10, 0, 0, 0);

		this.add(continuousRecordingLabel, gbcLabelContinuousRecording);
		this.add(continuousRecordingCheck, gbcContinuousRecording);

		// decklink
		this.decklinkLabel = new JLabel("Enable Decklink devices");
		this.decklinkCheck = new JCheckBox();

		try {
			// A failing read leaves the checkbox unselected.
			decklinkCheck.setSelected(AppSettings.isDeckLinkEnabled());
		} catch (Exception e1) {
		}

		GridBagConstraints gbcdecklinkLabel = new GridBagConstraints();
		gbcdecklinkLabel.gridx = 0;
		gbcdecklinkLabel.gridy = 0 + 4;
		gbcdecklinkLabel.ipadx = 117;
		gbcdecklinkLabel.anchor = GridBagConstraints.WEST;
		gbcdecklinkLabel.insets = new Insets(10, 0, 0, 0);
		this.add(decklinkLabel, gbcdecklinkLabel);

		GridBagConstraints gbcdecklinkCheck = new GridBagConstraints();
		gbcdecklinkCheck.gridx = 1;
		gbcdecklinkCheck.gridy = 0 + 4;
		gbcdecklinkCheck.ipadx = 117;
		gbcdecklinkCheck.anchor = GridBagConstraints.WEST;
		gbcdecklinkCheck.insets = new Insets(10, 0, 0, 0);
		this.add(decklinkCheck, gbcdecklinkCheck);

		//
		// GPU Acceleration
		//
		GridBagConstraints gbcLabelGpuAccelerationLabel = new GridBagConstraints();
		gbcLabelGpuAccelerationLabel.gridx = 0;
		gbcLabelGpuAccelerationLabel.gridy = 0 + 5;
		gbcLabelGpuAccelerationLabel.ipadx = 117;
		gbcLabelGpuAccelerationLabel.anchor = GridBagConstraints.WEST;
		gbcLabelGpuAccelerationLabel.insets = new Insets(10, 0, 0, 0);

		gpuLabel = new JLabel("GPU Acceleration");
		gpuCheck = new JCheckBox("");

		final JLabel gpuDesc = new JLabel("");

		// The description label is enabled or disabled from gpuCheck.isSelected() on every click
		// of the checkbox.
		gpuCheck.addActionListener(new GpuLabelToggleListener(this, gpuDesc));

		GridBagConstraints gbcgpuCheck = new GridBagConstraints();
		gbcgpuCheck.gridx = 1;
		gbcgpuCheck.gridy = 0 + 5;
		gbcgpuCheck.ipadx = 150;
		gbcgpuCheck.anchor = GridBagConstraints.WEST;
		gbcgpuCheck.insets = new Insets(10, 0, 0, 0);

		// detect graphic card
		for (String s : GraphicCardDetector.detectGraphicCards()) {
			if (s.toLowerCase().contains("nvidia")) {
				gpuCheck.setText(s);
				break;
			} else if (s.toLowerCase().contains("intel")) {
				gpuCheck.setText(s);
			}
		}
		// An empty text means no description matched, which includes the empty list the detector
		// returns when its command fails; the box is then labelled and disabled.
		if (gpuCheck.getText().equals("")) {
			gpuCheck.setText("Video card not supported");
			gpuCheck.setEnabled(false);
		}
		this.add(gpuLabel, gbcLabelGpuAccelerationLabel);
		this.add(gpuCheck, gbcgpuCheck);

		//
		// Video Delay
		//
		GridBagConstraints gbcLabelDelayLabel = new GridBagConstraints();
		gbcLabelDelayLabel.gridx = 0;
		gbcLabelDelayLabel.gridy = 0 + 6;
		gbcLabelDelayLabel.ipadx = 117;
		gbcLabelDelayLabel.anchor = GridBagConstraints.WEST;
		gbcLabelDelayLabel.insets = new Insets(10, 0, 0, 0);

		this.delayLabel = new JLabel("Delay view while recording [seconds]");
		// Derives a bold font with the label's own name and size so the heading stands out from
		// the camera rows.
		Font f = new Font(delayLabel.getFont().getFontName(), Font.BOLD, delayLabel.getFont().getSize());
		delayLabel.setFont(f);
		this.add(delayLabel, gbcLabelDelayLabel);

		JLabel camera1Label = new JLabel("Camera 1");
		this.camera1Combo = new JComboBox();
		// Adds 31 entries, "0" to "30"; "0" becomes the default selection.
		for (int i = 0; i < 31; i++) {
			camera1Combo.addItem(String.valueOf(i));
		}
		try {
			// Trimmed because the items carry no whitespace and selection needs an exact string
			// match.
			camera1Combo.setSelectedItem(AppSettings.getDelayRecView1().trim());
		} catch (Exception e1) {
		}

		GridBagConstraints gbcdelayRecView1Label = new GridBagConstraints();
		gbcdelayRecView1Label.gridx = 0;
		gbcdelayRecView1Label.gridy = 7;
		gbcdelayRecView1Label.ipadx = 117;
		gbcdelayRecView1Label.anchor = GridBagConstraints.WEST;
		gbcdelayRecView1Label.insets = new Insets(10, 0, 0, 0);

		GridBagConstraints gbcdelayRecView1 = new GridBagConstraints();
		gbcdelayRecView1.gridx = 1;
		gbcdelayRecView1.gridy = 7;
		gbcdelayRecView1.ipadx = 117;
		gbcdelayRecView1.anchor = GridBagConstraints.WEST;
		gbcdelayRecView1.insets = new Insets(10, 0, 0, 0);
		this.add(camera1Label, gbcdelayRecView1Label);
		this.add(camera1Combo, gbcdelayRecView1);

		// dr2

		JLabel camera2Label = new JLabel("Camera 2");
		this.camera2Combo = new JComboBox();
		for (int i = 0; i < 31; i++) {
			camera2Combo.addItem(String.valueOf(i));
		}

		try {
			camera2Combo.setSelectedItem(AppSettings.getDelayRecView2().trim());
		} catch (Exception e1) {
		}

		GridBagConstraints gbcdelayRecView2Label = new GridBagConstraints();
		gbcdelayRecView2Label.gridx = 0;
		gbcdelayRecView2Label.gridy = 8;
		gbcdelayRecView2Label.ipadx = 117;
		gbcdelayRecView2Label.anchor = GridBagConstraints.WEST;
		gbcdelayRecView2Label.insets = new Insets(10, 0, 0, 0);
		GridBagConstraints gbcdelayRecView2 = new GridBagConstraints();
		gbcdelayRecView2.gridx = 1;
		gbcdelayRecView2.gridy = 8;
		gbcdelayRecView2.ipadx = 117;
		gbcdelayRecView2.anchor = GridBagConstraints.WEST;
		gbcdelayRecView2.insets = new Insets(10, 0, 0, 0);
		this.add(camera2Label, gbcdelayRecView2Label);
		this.add(camera2Combo, gbcdelayRecView2);

		// dr3
		JLabel camera3Label = new JLabel("Camera 3");
		this.camera3Combo = new JComboBox();
		for (int i = 0; i < 31; i++) {
			camera3Combo.addItem(String.valueOf(i));
		}
		try {
			camera3Combo.setSelectedItem(AppSettings.getDelayRecView3().trim());
		} catch (Exception e1) {
		}

		GridBagConstraints gbcdelayRecView3Label = new GridBagConstraints();
		gbcdelayRecView3Label.gridx = 0;
		gbcdelayRecView3Label.gridy = 9;
		gbcdelayRecView3Label.ipadx = 117;
		gbcdelayRecView3Label.anchor = GridBagConstraints.WEST;
		gbcdelayRecView3Label.insets = new Insets(10, 0, 0, 0);

		GridBagConstraints gbcdelayRecView3 = new GridBagConstraints();
		gbcdelayRecView3.gridx = 1;
		gbcdelayRecView3.gridy = 9;
		gbcdelayRecView3.ipadx = 117;
		gbcdelayRecView3.anchor = GridBagConstraints.WEST;
		gbcdelayRecView3.insets = new Insets(10, 0, 0, 0);

		this.add(camera3Label, gbcdelayRecView3Label);
		this.add(camera3Combo, gbcdelayRecView3);

		// dr4
		JLabel camera4Label = new JLabel("Camera 4");
		this.camera4Combo = new JComboBox();
		for (int i = 0; i < 31; i++) {
			camera4Combo.addItem(String.valueOf(i));
		}
		try {
			camera4Combo.setSelectedItem(AppSettings.getDelayRecView4().trim());
		} catch (Exception e1) {
		}
		GridBagConstraints gbcdelayRecView4Label = new GridBagConstraints();
		gbcdelayRecView4Label.gridx = 0;
		gbcdelayRecView4Label.gridy = 10;
		gbcdelayRecView4Label.ipadx = 117;
		gbcdelayRecView4Label.anchor = GridBagConstraints.WEST;
		gbcdelayRecView4Label.insets = new Insets(10, 0, 0, 0);

		GridBagConstraints gbcdelayRecView4 = new GridBagConstraints();
		gbcdelayRecView4.gridx = 1;
		gbcdelayRecView4.gridy = 10;
		gbcdelayRecView4.ipadx = 117;
		gbcdelayRecView4.anchor = GridBagConstraints.WEST;
		gbcdelayRecView4.insets = new Insets(10, 0, 0, 0);

		this.add(camera4Label, gbcdelayRecView4Label);
		this.add(camera4Combo, gbcdelayRecView4);

		GridBagConstraints gbcPreviewPanel = new GridBagConstraints();
		gbcPreviewPanel.gridx = 0;
		gbcPreviewPanel.gridy = 11;
		// With both weights 1.0 this panel takes all extra space, keeping the form rows packed at
		// the top left.
		gbcPreviewPanel.fill = GridBagConstraints.BOTH;
		gbcPreviewPanel.anchor = GridBagConstraints.NORTHWEST;
		gbcPreviewPanel.weightx = 1.0;
		gbcPreviewPanel.weighty = 1.0;
		this.add(previewPanel, gbcPreviewPanel);

		// Initial value 10, minimum 0, maximum 100, step 5.
		SpinnerNumberModel model = new SpinnerNumberModel(10, 0, 100, 5);
		progressRepaintSpinner.setModel(model);

	}

	@Override
	public final void loadSettings() {
		// Only the three Settings-backed values are restored here; the other controls keep what
		// the constructor read from AppSettings.
		Settings conf = Settings.getInstance();
		progressRepaintSpinner.getModel().setValue(conf.getDouble("progress_repaint"));
		continuousRecordingCheck.setSelected(conf.getBoolean("continuous_rec"));
		gpuCheck.setSelected(conf.getBoolean("gpu_acceleration"));
	}

	@Override
	public final void saveSettings() {
		Settings conf = Settings.getInstance();
		// Stays 10 when the spinner value is null or fails to parse; otherwise it is clamped, for
		// example 150 becomes 100 and -5 becomes 0.
		double progressRepaintValue = 10;
		try {
			if (progressRepaintSpinner.getValue() != null) {
				progressRepaintValue = Double.parseDouble(progressRepaintSpinner.getValue().toString());
				if (progressRepaintValue > 100) {
					progressRepaintValue = 100;
				} else if (progressRepaintValue < 0) {
					progressRepaintValue = 0;
				}
			}
		} catch (Exception e) {
		}
		conf.setDouble("progress_repaint", progressRepaintValue);

		conf.setBoolean("continuous_rec", continuousRecordingCheck.isSelected());
		conf.setBoolean("gpu_acceleration", gpuCheck.isSelected());

		// Commits the Settings keys before the property writes below, which have their own save
		// step.
		conf.save();

		String maxRecordingTimeText = maxRecordingTimeField.getText().trim();
		MainApp.getInstance().getProperties().setProperty("maxrecordingtime", maxRecordingTimeText);

		// getSelectedItem is not null here because the first item added during construction became
		// the selection.
		String vr1 = camera1Combo.getSelectedItem().toString();
		MainApp.getInstance().getProperties().setProperty("delayrecview1", vr1);

		String vr2 = camera2Combo.getSelectedItem().toString();
		MainApp.getInstance().getProperties().setProperty("delayrecview2", vr2);

		String vr3 = camera3Combo.getSelectedItem().toString();
		MainApp.getInstance().getProperties().setProperty("delayrecview3", vr3);

		String vr4 = camera4Combo.getSelectedItem().toString();
		MainApp.getInstance().getProperties().setProperty("delayrecview4", vr4);
		AppSettings.setFrameRate(fpsCombo.getSelectedItem().toString());

		AppSettings.setDeckLinkEnabled(decklinkCheck.isSelected());

		// Called once after every property is set, so all of them are persisted in a single step.
		MainApp.getInstance().saveProperties();
	}

	@Override
	public final boolean isInputValid() {
		// Accepts any input, so saveSettings runs with whatever text the fields hold.
		return true;
	}

}
