/*
 * Sets the application-wide Swing look and feel. It looks for an installed look and feel named
 * Nimbus and falls back to the platform's system look and feel if none matches or installing
 * throws. A dark palette is written into UIManager before either one is installed. Larger scroll
 * bar and slider thumbs are put into the defaults afterwards. All state here is static and global,
 * and components created earlier keep their old look.
 */
package org.belrerio.vr.ui.splash;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

public final class LookAndFeelManager {

    /**
     * Table row colours start light and are replaced by dark values whenever installNimbusColors
     * runs. Every path that installs a look and feel calls it first.
     */
    private static Color tableAlternateRowColor = new Color(242, 242, 242);
    private static Color tableBackgroundColor = Color.WHITE;

    /**
     * Applies the "Nimbus" look and feel with dark colours; if it is not
     * available or cannot be installed, the system one is used.
     *
     * @param frame not used
     */
    public static void apply(final JFrame frame) {
        String  lookAndFeel = "Nimbus";

        if (lookAndFeel.trim().equals("")) {
            applySystemLookAndFeel();
            return;
        }

        // success stays false when no installed look and feel is named Nimbus, and that sends
        // control to the system fallback at the end.
        boolean success = false;
        try {
        	for (final UIManager.LookAndFeelInfo info:UIManager.getInstalledLookAndFeels()) {
                if (lookAndFeel.equals(info.getName())) {
                	// The colours go into UIManager before setLookAndFeel so that Nimbus can pick
                	// them up when it builds its defaults.
                	installNimbusColors();
                    UIManager.setLookAndFeel(info.getClassName());
                    final LookAndFeel newLook = UIManager.getLookAndFeel();

                    final UIDefaults defaults = newLook.getDefaults();
                    // These values are set after installation and give scroll bars a thumb of at
                    // least 30 by 30 pixels and sliders a 30-pixel square thumb.
                    defaults.put("ScrollBar.minimumThumbSize", new Dimension(30, 30));
                    defaults.put("Slider.thumbHeight", 30);
                    defaults.put("Slider.thumbWidth", 30);

                    success = true;
                    break;
                }
            }
        }
        catch (Exception e) {
            // On any failure during the search or install, the system look and feel is tried
            // instead. success is then set to true even though applySystemLookAndFeel swallows its
            // own errors, so the check below does not run it a second time.
            e.printStackTrace();
            try {
                applySystemLookAndFeel();
                success = true;
            }
            catch (Exception e1) {
                // do nothing - there is no way back to laf
            }
        }
        if (!success) {
            applySystemLookAndFeel();
        }
    }

    /**
     * Installs the platform's native look and feel with the same dark palette and thumb sizes.
     * Every exception is caught, so callers cannot tell whether it worked.
     */
    private static void applySystemLookAndFeel() {
        try {
        	installNimbusColors();
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

            final UIDefaults defaults = UIManager.getLookAndFeelDefaults();
            defaults.put("ScrollBar.minimumThumbSize", new Dimension(30, 30));
            defaults.put("Slider.thumbHeight", 30);
            defaults.put("Slider.thumbWidth", 30);
        }
        catch (Exception e) {
            // do nothing - there is no way back to laf
        }
    }

    /**
     * Writes the dark palette into UIManager: the Nimbus base keys such as control, nimbusBase and
     * text, plus the table, task pane and slider keys. The table colours are read from the static
     * fields when the call runs, so the fields must be reassigned first, as the two opening lines
     * do.
     */
    private static void installNimbusColors() {
		tableAlternateRowColor = new Color(13, 22, 36); 
		tableBackgroundColor = new Color(18, 30, 49);
    	
        UIManager.put("control", new Color(47, 47, 47));
        UIManager.put("info", new Color(47, 47, 47));
        UIManager.put("nimbusBase", new Color(30, 30, 30));
        UIManager.put("nimbusAlertYellow", new Color(248, 187, 0));
        UIManager.put("nimbusDisabledText", new Color(128, 128, 128));
        UIManager.put("nimbusFocus", new Color(115, 164, 209));
        UIManager.put("nimbusGreen", new Color(176, 179, 50));
        UIManager.put("nimbusInfoBlue", new Color(66, 139, 221));
        UIManager.put("nimbusLightBackground", new Color(18, 30, 49));
        UIManager.put("nimbusRed", new Color(169, 46, 34));
        UIManager.put("nimbusSelectedText", new Color(255, 255, 255));
        UIManager.put("nimbusSelectionBackground", new Color(104, 93, 156));
        UIManager.put("text", new Color(210, 210, 210));		
        UIManager.put("nimbusOrange", new Color(33, 143, 255));
        
        UIManager.put("Table.background", tableBackgroundColor);		
        UIManager.put("Table.alternateRowColor", tableAlternateRowColor);		
        
        UIManager.put("TaskPaneContainer.background", new Color(47, 47, 47));
        
        UIManager.put("TaskPane.background", new Color(47, 47, 47));
        UIManager.put("TaskPane.titleBackgroundGradientStart", new Color(47, 47, 47));
        UIManager.put("TaskPane.titleBackgroundGradientEnd", new Color(87, 87, 87));
        UIManager.put("TaskPane.titleForeground", new Color(210, 210, 210));
        UIManager.put("TaskPane.specialTitleForeground", new Color(210, 210, 210));
        UIManager.put("TaskPane.borderColor", new Color(47, 47, 47));
        UIManager.put("TaskPane.titleOver", new Color(180, 180, 180));
        UIManager.put("TaskPane.specialTitleOver", new Color(180, 180, 180));
        
        UIManager.put("Slider.tickColor", new Color(0, 0, 0));
	}
}
