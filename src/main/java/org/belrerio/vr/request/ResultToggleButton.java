/*
 * Paints a team-coloured toggle button for one protest result and attaches the click handling. The
 * constructor turns the team id and result code into flags and colours. paintComponent fills the
 * button according to its press, selection and rollover state, centres an icon sized to the
 * button's height, and shades the button when it is disabled.
 */
package org.belrerio.vr.request;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JToggleButton;
import javax.swing.border.Border;

import org.belrerio.vr.model.settings.AppSettings;
import org.belrerio.vr.videoreview.probe.VideoUtils;

public final class ResultToggleButton extends JToggleButton
{
	/**
	 * positive and nullResult come from the result code; a code other than pos, nul or neg leaves
	 * both false, the same as neg.
	 */
	boolean positive;
	boolean nullResult;
	String teamId;
	String result;
	
   private Color pressedColor;
	private Color accentColor;
	private Color fillColor;
	private Border selectedBorder = BorderFactory.createLineBorder(Color.WHITE, 1);
	private Border emptyBorder = BorderFactory.createEmptyBorder();
	
	private BufferedImage icon;
	
	
	public ResultToggleButton(String teamId, String result)
	{
		this.teamId = teamId;
		this.result = result;
		
		// Team 1 defaults to red and any other id to blue; for ids 1 and 2, a configured scorer
		// colour that parses overrides this.
		accentColor = teamId.equals("1") ? Color.RED : Color.BLUE;
		
		positive = result.equals("pos") ? true : false;
		switch (result)
		{
         case "pos":
         	positive = true;
         	nullResult = false;
         	break;
         	
			case "nul":
         	positive = false;
         	nullResult = true;
         	break;
         	
			case "neg":
         	positive = false;
         	nullResult = false;
         	break;
		}
		
		switch (teamId)
		{
   		case "1":
   			accentColor = VideoUtils.parseColor(AppSettings.getColorScorer1());
   			if (accentColor == null)
   				accentColor = Color.RED;
   			break;
   			
         case "2":
         	accentColor = VideoUtils.parseColor(AppSettings.getColorScorer2());
         	if (accentColor == null)
         		accentColor = Color.BLUE;
         	break;
		}
		
		// Pressed and fill colours are set only for these five accents; any other accent leaves
		// them null.
		if (accentColor.equals(Color.RED))
		{
			pressedColor = new Color(255, 90, 20);
			fillColor = new Color(255, 90, 90, 10);
		}
		else if (accentColor.equals(Color.BLUE))
		{
			pressedColor = new Color(60, 60, 255);
			fillColor = new Color(60, 60, 255, 10);
		}
		else if (accentColor.equals(Color.GREEN))
		{
			pressedColor = new Color(90, 255, 90);
			fillColor = new Color(90, 255, 90, 10);
		}
		else if (accentColor.equals(Color.BLACK))
		{
			pressedColor = new Color(30, 30, 30);
			fillColor = new Color(30, 30, 30, 10);
		}
		else if (accentColor.equals(Color.WHITE))
		{
			pressedColor = new Color(200, 200, 200);
			fillColor = new Color(200, 200, 200, 10);
		}
		
		// At construction the height is still 0, so the smallest icon is chosen; paintComponent
		// reloads it at the current size.
		icon = loadIcon();
		
		setFocusPainted(false);
		
		addActionListener(new ResultClickListener(this));
	}
	
	@Override
	protected final void paintComponent(Graphics g)
	{
		// Painting on a copy keeps paint changes off the shared Graphics, and the copy is disposed
		// at the end.
		Graphics2D g2 = (Graphics2D)(g.create());
		
		if (getModel().isPressed()) // mouse button being held
		{
			g2.setPaint(pressedColor);
			// The fill is inset by 3 pixels at the top and left: on a 40x40 button it covers x and
			// y from 3 to 37.
			g2.fillRect(3, 3, getWidth() - 5, getHeight() - 5);
		}
		else if (getModel().isSelected()) // selected
		{
			g2.setPaint(pressedColor);
			g2.fillRect(3, 3, getWidth() - 5, getHeight() - 5);
			setBorder(selectedBorder);
		}
		else if (getModel().isRollover()) // mouse over
		{
         g2.setPaint(accentColor);
         g2.fillRect(3, 3, getWidth() - 5, getHeight() - 5);
         setBorder(selectedBorder);
		}
		else // idle state
		{
			g2.setPaint(accentColor);
			g2.fillRect(3, 3, getWidth() - 5, getHeight() - 5);
			setBorder(emptyBorder);
		}
		
		icon = loadIcon();
		if (icon != null)
		{
			// For a button 100 pixels wide and an icon 48 pixels wide, x = 50 - 24 = 26.
			int x = getWidth() / 2 - icon.getWidth() / 2;
			int y = getHeight() / 2 - icon.getHeight() / 2;
			g2.drawImage(icon, x, y, this);
		}
		
		if (getModel().isEnabled() == false)
		{
			// A disabled button is covered with the accent colour at alpha 150, which dims the
			// fill and the icon.
			g2.setPaint(new Color(accentColor.getRed(), accentColor.getGreen(), accentColor.getBlue(), 150));
			g2.fillRect(3, 3, getWidth() - 5, getHeight() - 5);
			setBorder(emptyBorder);
			
		}
		
		g2.dispose();
	}
	
	private BufferedImage loadIcon()
	{
		BufferedImage bufferedImage = null;
		
		try
		{
			String s = (positive) ? "pos" : nullResult ? "nul" : "neg";
			s = (accentColor.equals(Color.WHITE)) ? s : s;
			{
				// The size follows height / 24 with integer division: 100 px gives 4 and the
				// full-size file, 72 gives 3 and the 48 file, and anything below 72 gives the 24
				// file.
				if ((getHeight() / 24) > 3)
					bufferedImage = ImageIO.read(new File("images/protest-" + s + ".png"));
				else if ((getHeight() / 24) > 2)
					bufferedImage = ImageIO.read(new File("images/protest-" + s + "-48.png"));
				else
					bufferedImage = ImageIO.read(new File("images/protest-" + s + "-24.png"));
			}
		}
		catch (IOException e) { }
		
		return bufferedImage;
	}
	
	
}
