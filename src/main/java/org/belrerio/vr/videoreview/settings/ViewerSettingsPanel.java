/*
 * Builds the viewer settings page: checkboxes for fullscreen and monitor options plus two numeric
 * text fields, placed label-left and control-right in a GridBagLayout. Checkbox states and the
 * progress value go through Settings by key, while the jump-back and FPS-step texts go through
 * AppSettings. QuarterViewListener shares the package-private quarterViewBox, autoFitBox and
 * autoFitLabel fields to disable auto-fit while quarter view is on. loadSettings repeats that rule
 * because setting a checkbox from code does not fire its action listeners. isInputValid checks
 * that both text fields hold whole numbers, and saveSettings stores them trimmed.
 */
package org.belrerio.vr.videoreview.settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.model.settings.AppSettings;
import org.belrerio.vr.ui.splash.ErrorDialog;
import org.belrerio.vr.videoreview.probe.VideoUtils;

public final class ViewerSettingsPanel
		extends ConfigPanel {

	/**
	 * Package-private, together with autoFitBox and autoFitLabel, so QuarterViewListener can read
	 * and change them.
	 */
	JCheckBox quarterViewBox;
	JCheckBox autoFitBox;
    private JCheckBox undecoratedBox;
	private JCheckBox externalMonitorBox;
	private JCheckBox imageBufferBox;
	private JCheckBox inMemoryBox;
	private JCheckBox hintBox;

	JLabel autoFitLabel;
    private JLabel undecoratedLabel;
	private JLabel externalMonitorLabel;
	private JLabel imageBufferLabel;
	private JLabel inMemoryLabel;
	private JLabel progressRepaintLabel;
	/**
	 * Holds the progress repaint value. Its model is set at the end of the constructor with a
	 * start of 10, a range of 0 to 100 and a step of 5, and saveSettings clamps to the same range.
	 */
	private JSpinner progressSpinner;
	/**
	 * Both text fields accept any text; only isInputValid requires whole numbers.
	 */
	private JTextField jumpBackField;
	private JTextField fpsStepField;

	public ViewerSettingsPanel()
	{
		progressRepaintLabel = new JLabel();
		progressSpinner = new JSpinner();
		hintBox = new JCheckBox();

		// Each row puts a label in column 0 and its control in column 1, with a top inset of 10
		// pixels spacing the rows apart.
		setLayout( new GridBagLayout() );
		progressRepaintLabel.setText( "Image Loading Progress Repaint (Only Hint)" );
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 0;
		gridBagConstraints3.ipadx = 117;
		gridBagConstraints3.anchor = GridBagConstraints.WEST;
		gridBagConstraints3.insets = new Insets( 10, 0, 0, 0 );
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 1;
		gridBagConstraints5.gridy = 0;
		gridBagConstraints5.ipadx = 117;
		gridBagConstraints5.anchor = GridBagConstraints.WEST;
		gridBagConstraints5.insets = new Insets( 10, 0, 0, 0 );
		JLabel quarterViewLabel = new JLabel( "Quarter view in fullscreen mode" );
		quarterViewBox = new JCheckBox( "" );
		// The listener reacts only to user clicks, so loadSettings applies the same auto-fit rule
		// itself for values set from code.
		quarterViewBox.addActionListener( new QuarterViewListener( this) );

		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.ipadx = 117;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets( 10, 0, 0, 0 );
		add( quarterViewLabel, gridBagConstraints1 );

		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 1;
		gridBagConstraints4.gridy = 1;
		gridBagConstraints4.ipadx = 150;
		gridBagConstraints4.anchor = GridBagConstraints.WEST;
		gridBagConstraints4.insets = new Insets( 10, 0, 0, 0 );
		add( quarterViewBox, gridBagConstraints4 );

		autoFitLabel = new JLabel( "Autom. fit image to screen in fullscreen mode" );
		autoFitBox = new JCheckBox( "" );

		GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
		gridBagConstraints10.gridx = 0;
		gridBagConstraints10.gridy = 2;
		gridBagConstraints10.ipadx = 117;
		gridBagConstraints10.anchor = GridBagConstraints.WEST;
		gridBagConstraints10.insets = new Insets( 10, 0, 0, 0 );
		add( autoFitLabel, gridBagConstraints10 );

		GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
		gridBagConstraints11.gridx = 1;
		gridBagConstraints11.gridy = 2;
		gridBagConstraints11.ipadx = 150;
		gridBagConstraints11.anchor = GridBagConstraints.WEST;
		gridBagConstraints11.insets = new Insets( 10, 0, 0, 0 );
		add( autoFitBox, gridBagConstraints11 );

		undecoratedLabel = new JLabel( "Undecorated fullscreen mode" );
		undecoratedBox = new JCheckBox( "" );

		GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
		gridBagConstraints18.gridx = 0;
		gridBagConstraints18.gridy = 3;
		gridBagConstraints18.ipadx = 117;
		gridBagConstraints18.anchor = GridBagConstraints.WEST;
		gridBagConstraints18.insets = new Insets( 10, 0, 0, 0 );
		add( undecoratedLabel, gridBagConstraints18 );

		GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
		gridBagConstraints19.gridx = 1;
		gridBagConstraints19.gridy = 3;
		gridBagConstraints19.ipadx = 150;
		gridBagConstraints19.anchor = GridBagConstraints.WEST;
		gridBagConstraints19.insets = new Insets( 10, 0, 0, 0 );
		add( undecoratedBox, gridBagConstraints19 );

		externalMonitorLabel = new JLabel( "Use external monitor if available" );
		externalMonitorBox = new JCheckBox( "" );

		GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
		gridBagConstraints20.gridx = 0;
		gridBagConstraints20.gridy = 4;
		gridBagConstraints20.ipadx = 117;
		gridBagConstraints20.anchor = GridBagConstraints.WEST;
		gridBagConstraints20.insets = new Insets( 10, 0, 0, 0 );
		add( externalMonitorLabel, gridBagConstraints20 );

		GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
		gridBagConstraints21.gridx = 1;
		gridBagConstraints21.gridy = 4;
		gridBagConstraints21.ipadx = 150;
		gridBagConstraints21.anchor = GridBagConstraints.WEST;
		gridBagConstraints21.insets = new Insets( 10, 0, 0, 0 );
		add( externalMonitorBox, gridBagConstraints21 );

		imageBufferLabel = new JLabel( "Image buffer for high performance reviews" );
		imageBufferBox = new JCheckBox( "" );

		GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
		gridBagConstraints22.gridx = 0;
		gridBagConstraints22.gridy = 5;
		gridBagConstraints22.ipadx = 117;
		gridBagConstraints22.anchor = GridBagConstraints.WEST;
		gridBagConstraints22.insets = new Insets( 10, 0, 0, 0 );
		add( imageBufferLabel, gridBagConstraints22 );

		GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
		gridBagConstraints23.gridx = 1;
		gridBagConstraints23.gridy = 5;
		gridBagConstraints23.ipadx = 150;
		gridBagConstraints23.anchor = GridBagConstraints.WEST;
		gridBagConstraints23.insets = new Insets( 10, 0, 0, 0 );
		add( imageBufferBox, gridBagConstraints23 );

		inMemoryLabel = new JLabel( "EXPERIMENTAL: High performance in-memory review after preview" );
		inMemoryBox = new JCheckBox( "" );

		GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
		gridBagConstraints24.gridx = 0;
		gridBagConstraints24.gridy = 6;
		gridBagConstraints24.ipadx = 117;
		gridBagConstraints24.anchor = GridBagConstraints.WEST;
		gridBagConstraints24.insets = new Insets( 10, 0, 0, 0 );
		GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
		gridBagConstraints25.gridx = 1;
		gridBagConstraints25.gridy = 6;
		gridBagConstraints25.ipadx = 150;
		gridBagConstraints25.anchor = GridBagConstraints.WEST;
		gridBagConstraints25.insets = new Insets( 10, 0, 0, 0 );
		final JLabel jumpBackLabel = new JLabel( "Seconds to jump back after recording" );
		jumpBackField = new JTextField( 50 );
		// On an exception, such as a NullPointerException from trim() when getJumpBackTime returns
		// null, the field stays empty. The FPS field below does the same but also prints the stack
		// trace.
		try {
			jumpBackField.setText( AppSettings.getJumpBackTime().trim() );
		} catch (Exception e) {
		}
		
		GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
		gridBagConstraints26.gridx = 0;
		gridBagConstraints26.gridy = 6;
		gridBagConstraints26.ipadx = 117;
		gridBagConstraints26.anchor = GridBagConstraints.WEST;
		gridBagConstraints26.insets = new Insets( 10, 0, 0, 0 );
		add( jumpBackLabel, gridBagConstraints26 );
		GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
		gridBagConstraints27.gridx = 1;
		gridBagConstraints27.gridy = 6;
		gridBagConstraints27.ipadx = 117;
		gridBagConstraints27.anchor = GridBagConstraints.WEST;
		gridBagConstraints27.insets = new Insets( 10, 0, 0, 0 );
		add( jumpBackField, gridBagConstraints27 );
		
		final JLabel fpsLabel = new JLabel( "Fast Forward & Rewind - FPS step size" );
		fpsStepField = new JTextField( 50 );
		try {
			fpsStepField.setText( AppSettings.getForwardRewindFps().trim() );
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		GridBagConstraints gridBagConstraints28 = new GridBagConstraints();
		gridBagConstraints28.gridx = 0;
		gridBagConstraints28.gridy = 7;
		gridBagConstraints28.ipadx = 117;
		gridBagConstraints28.anchor = GridBagConstraints.WEST;
		gridBagConstraints28.insets = new Insets( 10, 0, 0, 0 );
		add( fpsLabel, gridBagConstraints28 );
		GridBagConstraints gridBagConstraints29 = new GridBagConstraints();
		gridBagConstraints29.gridx = 1;
		gridBagConstraints29.gridy = 7;
		gridBagConstraints29.ipadx = 117;
		gridBagConstraints29.anchor = GridBagConstraints.WEST;
		gridBagConstraints29.insets = new Insets( 10, 0, 0, 0 );
		add( fpsStepField, gridBagConstraints29 );

		// The spacer in row 8 soaks up extra space (weights 1.0, fill BOTH), keeping the rows
		// above at the top-left.
		JPanel spacerPanel= new JPanel();
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 8;
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.weighty = 1.0;
		add( spacerPanel, gridBagConstraints2 );

		// The start value of 10 matches the default that saveSettings falls back to.
		SpinnerNumberModel pm = new SpinnerNumberModel( 10, 0, 100, 5 );
		progressSpinner.setModel( pm );
	}


	@Override
	public final void loadSettings()
	{
		Settings s = Settings.getInstance();

		// The model's setValue takes any Number without checking the 0 to 100 bounds or the step
		// of 5, so whatever getDouble returns is shown as is.
		progressSpinner.getModel().setValue( s.getDouble( "progress_repaint" ) );
		
		quarterViewBox.setSelected(s.getBoolean("quarter_view"));
		// setSelected above does not fire QuarterViewListener, so the rule is applied by hand
		// here. With quarter view on, auto-fit is cleared and disabled, and the stored auto_fit
		// value is not read.
		if (quarterViewBox.isSelected()) {
			autoFitLabel.setEnabled(false);
			autoFitBox.setSelected(false);
			autoFitBox.setEnabled(false);
		} else
			autoFitBox.setSelected( s.getBoolean("auto_fit"));
		undecoratedBox.setSelected(s.getBoolean("undecorated_view"));
		externalMonitorBox.setSelected( s.getBoolean( "external_monitor" ) );
		imageBufferBox.setSelected( s.getBoolean( "image_buffer" ) );
		// These reload both text fields from AppSettings without trimming, replacing what the
		// constructor put there.
		jumpBackField.setText( AppSettings.getJumpBackTime() );
		fpsStepField.setText( AppSettings.getForwardRewindFps() );
	}


	@Override
	public final void saveSettings()
	{
		Settings s = Settings.getInstance();

		// 10.0 is kept when the spinner value is null or its text cannot be parsed as a double.
		double progressRepaintValue = 10.0;
		try {
			if (progressSpinner.getValue() != null) {
				// The value is turned into text and parsed, so any Number type works. For example,
				// an Integer 15 gives "15" and then 15.0, while a loaded 150 would be clamped to
				// 100.0 and -5 to 0.0.
				progressRepaintValue = Double.parseDouble(progressSpinner.getValue().toString());
				if (progressRepaintValue > 100.0)
					progressRepaintValue = 100.0;
				else if (progressRepaintValue < 0.0)
					progressRepaintValue = 0.0;
			}
		} catch (Exception ex) {
			// just assume default value
		}
		s.setDouble("progress_repaint", progressRepaintValue);
		s.setBoolean( "quarter_view", quarterViewBox.isSelected() );
		// With quarter view on, autoFitBox has been cleared by the listener or by loadSettings and
		// cannot be ticked, so auto_fit is saved as false.
		s.setBoolean( "auto_fit", autoFitBox.isSelected());
		s.setBoolean( "undecorated_view", undecoratedBox.isSelected());
		s.setBoolean( "external_monitor", externalMonitorBox.isSelected() );
		s.setBoolean( "image_buffer", imageBufferBox.isSelected() );
		s.setBoolean( "in_memory_review", false );

		// Settings is saved first. The AppSettings setters that follow come before saveProperties,
		// so any new AppSettings value must be set before that last call.
		s.save();
		AppSettings.setForwardRewindFps(fpsStepField.getText().trim());
		AppSettings.setJumpBackTime(jumpBackField.getText().trim());

		MainApp.getInstance().saveProperties();
	}


	@Override
	public final boolean isInputValid()
	{
		// Fields are checked in order, FPS step first. The first failure shows an ErrorDialog
		// naming that field and returns false, so at most one message appears per attempt.
		if (!VideoUtils.isInteger(fpsStepField.getText().trim())) {
			new ErrorDialog("Invalid input for 'Fast Forward & Rewind - FPS step size'\n"
				+ "Please enter whole numbers only!");
			return false;
		}
		if (!VideoUtils.isInteger(jumpBackField.getText().trim())) {
			new ErrorDialog("Invalid input for 'Seconds to jump back after recording'\n"
					+ "Please enter whole numbers only!");
			return false;
		}
		// Reached only when both trimmed texts pass VideoUtils.isInteger.
		return true;
	}
}
