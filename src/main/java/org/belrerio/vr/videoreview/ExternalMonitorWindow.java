package org.belrerio.vr.videoreview;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Full-screen window on a second monitor that mirrors the image shown in the viewer,
 * fitted to the screen with its aspect ratio kept, centred on black.
 *
 */
public class ExternalMonitorWindow extends JFrame
{
	private volatile BufferedImage image;

	public ExternalMonitorWindow()
	{
		setUndecorated(true);
		setFocusableWindowState(false);
		setBackground(Color.black);
		
		JPanel view = new JPanel()
		{
			@Override
			protected void paintComponent(Graphics g)
			{
				super.paintComponent(g);
				
				BufferedImage im = image;
				if(im == null || im.getWidth() <= 0 || im.getHeight() <= 0)
				{
					return;
				}
				
				double scale = Math.min((double)getWidth() / im.getWidth(), (double)getHeight() / im.getHeight());
				int w = (int)Math.round(im.getWidth() * scale);
				int h = (int)Math.round(im.getHeight() * scale);
				
				Graphics2D g2 = (Graphics2D)g;
				g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				g2.drawImage(im, (getWidth() - w) / 2, (getHeight() - h) / 2, w, h, null);
			}
		};
		view.setBackground(Color.black);
		view.setOpaque(true);
		setContentPane(view);
	}
	
	/**
	 * Shows the given image, fitted to the window.
	 */
	public final void showImage(BufferedImage im)
	{
		image = im;
		repaint();
	}
	
	/**
	 * Clears the window to black.
	 */
	public final void refresh()
	{
		image = null;
		repaint();
	}
	
	/**
	 * Hides and releases the window.
	 */
	public final void close()
	{
		image = null;
		setVisible(false);
		dispose();
	}
}
