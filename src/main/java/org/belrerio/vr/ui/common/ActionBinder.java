/*
 * Copies labels, tooltips and icons from a resource bundle onto the actions in a map keyed by
 * action name, and builds a menu bar whose menus and items are listed in the same bundle. Each
 * lookup is the map key plus a suffix, and any property the bundle lacks is skipped. Menu items
 * are built from the actions, so they show whatever the actions hold.
 */
package org.belrerio.vr.ui.common;

import java.net.URL;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Fills actions and builds a menu bar from a resource bundle.
 * Action keys: &lt;Action&gt;.Name, .ShortDescription, .SmallIcon (file under /org/belrerio/vr/resources/),
 * .Type=checkbox (menu item is a JCheckBoxMenuItem).
 * Menu keys: menubar=&lt;Menu&gt; ..., &lt;Menu&gt;.Name, &lt;Menu&gt;.items=&lt;Action&gt; ... ("-" is a separator).
 */
public final class ActionBinder {

    /**
     * Icon values in the bundle are resolved against this classpath folder, so SmallIcon holds
     * only a file name.
     */
    private static final String ICON_PATH = "/org/belrerio/vr/resources/";

    private ActionBinder() {
    }

    public static void bindActions(ResourceBundle bundle, Map actions) {
        for (Object key : actions.keySet()) {
            // Keys must be strings, since any other key type fails this cast with a
            // ClassCastException.
            String name = (String) key;
            Action action = (Action) actions.get(name);
            if (bundle.containsKey(name + ".Name")) {
                action.putValue(Action.NAME, bundle.getString(name + ".Name"));
            }
            if (bundle.containsKey(name + ".ShortDescription")) {
                action.putValue(Action.SHORT_DESCRIPTION, bundle.getString(name + ".ShortDescription"));
            }
            if (bundle.containsKey(name + ".SmallIcon")) {
                URL url = ActionBinder.class.getResource(ICON_PATH + bundle.getString(name + ".SmallIcon"));
                // A missing icon file leaves the action without an icon instead of failing.
                if (url != null) {
                    action.putValue(Action.SMALL_ICON, new ImageIcon(url));
                }
            }
        }
    }

    public static JMenuBar createMenuBar(ResourceBundle bundle, Map actions) {
        JMenuBar menuBar = new JMenuBar();
        // The menubar key is required, because getString throws MissingResourceException without
        // it. Trimming first stops a leading space from producing an empty menu name; for example,
        // "File Help" gives two menus in that order.
        for (String menuName : bundle.getString("menubar").trim().split("\\s+")) {
            JMenu menu = new JMenu(bundle.containsKey(menuName + ".Name") ? bundle.getString(menuName + ".Name") : menuName);
            if (bundle.containsKey(menuName + ".items")) {
                for (String item : bundle.getString(menuName + ".items").trim().split("\\s+")) {
                    if (item.equals("-")) {
                        menu.addSeparator();
                    } else if (actions.get(item) != null) {
                        Action action = (Action) actions.get(item);
                        if (bundle.containsKey(item + ".Type") && bundle.getString(item + ".Type").equals("checkbox")) {
                            menu.add(new JCheckBoxMenuItem(action));
                        } else {
                            menu.add(new JMenuItem(action));
                        }
                    }
                }
            }
            menuBar.add(menu);
        }
        return menuBar;
    }
}
