/*
 * Builds a settings page with a result-tracker checkbox, a URL field and two colour buttons, laid
 * out label-left and control-right in a GridBagLayout. The URL and both colours are read from
 * AppSettings once, in the constructor, while loadSettings only refreshes the checkbox from
 * Settings. Colour picks arrive through ScorerOneColorListener and ScorerTwoColorListener, which
 * fill the scorerOneColor and scorerTwoColor fields. saveSettings writes the checkbox to Settings,
 * the colours to MainApp's properties and the URL through AppSettings, then calls saveProperties.
 */
package org.belrerio.vr.videoreview.settings;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.model.settings.AppSettings;
import org.belrerio.vr.colorpicker.ColorButton;
import org.belrerio.vr.videoreview.probe.VideoUtils;

public final class ScorerSettingsPanel extends ConfigPanel
{
    private JPanel spacerPanel;
    private JCheckBox resultTrackerBox;
	private JTextField setUrlField;
	private ColorButton scorerOneButton;
	private ColorButton scorerTwoButton;
	/**
	 * Formatted colour text written by ScorerOneColorListener. It stays null until the user picks
	 * a colour, and while it is null saveSettings leaves the colorscorer1 property alone. It is
	 * package-private so the listener can set it.
	 */
	String scorerOneColor;
	/**
	 * Same role for scorer 2, set by ScorerTwoColorListener and saved as colorscorer2 only when
	 * not null.
	 */
	String scorerTwoColor;

	/**
	 * Stored values are read while the rows are built, so the URL field and colour buttons show
	 * them even before loadSettings runs.
	 */
	public ScorerSettingsPanel() {

		spacerPanel = new JPanel();
		setLayout( new GridBagLayout() );
		resultTrackerBox = new JCheckBox( "Use SET result tracker" );
		GridBagConstraints gridBagConstraints0 = new GridBagConstraints();
		gridBagConstraints0.gridx = 0;
		gridBagConstraints0.gridy = 0;
		gridBagConstraints0.ipadx = 117;
		gridBagConstraints0.anchor = GridBagConstraints.WEST;
		gridBagConstraints0.insets = new Insets( 10, 0, 0, 0 );
		add( resultTrackerBox, gridBagConstraints0 );

		final JLabel setUrlLabel = new JLabel("SET Client VR URL");
		setUrlField = new JTextField(50);
		// If getResultUrl throws, including a NullPointerException from trim() on a null result,
		// the field is simply left empty.
		try {
			setUrlField.setText( AppSettings.getResultUrl().trim() );
		} catch (Exception ignored) {
		}

		GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
		gridBagConstraints26.gridx = 0;
		gridBagConstraints26.gridy = 1;
		gridBagConstraints26.ipadx = 117;
		gridBagConstraints26.anchor = GridBagConstraints.WEST;
		gridBagConstraints26.insets = new Insets( 10, 0, 0, 0 );
		add( setUrlLabel, gridBagConstraints26 );
		GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
		gridBagConstraints27.gridx = 1;
		gridBagConstraints27.gridy = 1;
		gridBagConstraints27.ipadx = 200;
		gridBagConstraints27.anchor = GridBagConstraints.WEST;
		gridBagConstraints27.insets = new Insets( 10, 0, 0, 0 );
		add( setUrlField, gridBagConstraints27 );
		
		
		final JLabel colorScorerOneLabel = new JLabel( "Color Scorer 1" );

		// When parseColor yields null, the button starts red. Scorer 2 below falls back to blue in
		// the same way.
		Color ret = VideoUtils.parseColor(AppSettings.getColorScorer1());

		if (ret != null)
			scorerOneButton = new ColorButton(ret);
		else
			scorerOneButton = new ColorButton(Color.RED);

		// The listener is handed this panel so it can write scorerOneColor directly. Nothing is
		// recorded until a colour is actually chosen.
		scorerOneButton.addColorListener( new ScorerOneColorListener( this) );
		
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.ipadx = 117;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets( 10, 0, 0, 0 );
		add( colorScorerOneLabel, gridBagConstraints1 );
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.gridy = 2;
		gridBagConstraints2.ipadx = 5;
		gridBagConstraints2.anchor = GridBagConstraints.WEST;
		gridBagConstraints2.insets = new Insets( 10, 0, 0, 0 );
		add( scorerOneButton, gridBagConstraints2 );
		
		final JLabel colorScorerTwoLabel = new JLabel( "Color Scorer 2" );
		ret = VideoUtils.parseColor(AppSettings.getColorScorer2());

		if (ret != null)
			scorerTwoButton = new ColorButton(ret);
		else
			scorerTwoButton = new ColorButton(Color.BLUE);

		scorerTwoButton.addColorListener( new ScorerTwoColorListener( this) );
		
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 3;
		gridBagConstraints3.ipadx = 117;
		gridBagConstraints3.anchor = GridBagConstraints.WEST;
		gridBagConstraints3.insets = new Insets( 10, 0, 0, 0 );
		add( colorScorerTwoLabel, gridBagConstraints3 );
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 1;
		gridBagConstraints4.gridy = 3;
		gridBagConstraints4.ipadx = 5;
		gridBagConstraints4.anchor = GridBagConstraints.WEST;
		gridBagConstraints4.insets = new Insets( 10, 0, 0, 0 );
		add( scorerTwoButton, gridBagConstraints4 );

		// The spacer in row 4 takes all extra width and height (weights 1.0, fill BOTH). This
		// keeps the rows above packed at the top-left instead of centred.
		GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
		gridBagConstraints21.gridx = 0;
		gridBagConstraints21.gridy = 4;
		gridBagConstraints21.fill = GridBagConstraints.BOTH;
		gridBagConstraints21.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints21.weightx = 1.0;
		gridBagConstraints21.weighty = 1.0;
		add( spacerPanel, gridBagConstraints21 );
	}


	@Override
	public final void loadSettings()
	{
		Settings s = Settings.getInstance();

		// Only the checkbox is refreshed here; the URL field and colour buttons keep what the
		// constructor read.
		resultTrackerBox.setSelected( s.getBoolean( "result_panel" ) );
	}


	@Override
	public final void saveSettings()
	{
		Settings s = Settings.getInstance();
		s.setBoolean( "result_panel",resultTrackerBox.isSelected() );
		// The colour properties set below are only persisted by saveProperties at the end, so any
		// new setter must come before that final call.
		s.save();
		// A null colour means no pick was made on this panel, so the existing property keeps its
		// value.
		if (scorerOneColor != null) {
			MainApp.getInstance().getProperties().setProperty("colorscorer1", scorerOneColor);
		}
		if (scorerTwoColor != null) {
			MainApp.getInstance().getProperties().setProperty("colorscorer2", scorerTwoColor);
		}
		// Trimming here matches the trim applied when the constructor filled the field.
		AppSettings.setResultUrl(setUrlField.getText().trim());
		MainApp.getInstance().saveProperties();
	}


	@Override
	public final boolean isInputValid()
	{
		// No field is checked, so this page never blocks saving.
		return true;
	}
}
