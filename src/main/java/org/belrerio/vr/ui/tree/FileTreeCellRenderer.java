/*
 * Labels each node of the recording tree. For a name with an info file, it uses the stored
 * recording name or a formatted form of the name. Level-2 folders named 1 to 4 become camera
 * labels. A 13-character level-1 name is read as a number and shown as a timestamp. Nodes that get
 * no label are returned as an empty, disabled JLabel, so they show as blank.
 */
package org.belrerio.vr.ui.tree;

import java.awt.Component;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.util.FileUtils2;
import org.belrerio.vr.videoreview.probe.VideoUtils;

/**
 * Renders recordings and camera directories.
 * 
 */
public final class FileTreeCellRenderer extends DefaultTreeCellRenderer
{
  private JLabel emptyLabel = new JLabel();

  public FileTreeCellRenderer()
  {
  }
  
  
  @Override
  public final Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean selected, final boolean expanded, 
    final boolean leaf, final int row, final boolean hasFocus)
    //----------------------------------------------------------------------------------------------------------------------
  {
    final FileTreeModel currentModel = (FileTreeModel) tree.getModel();
    final FileSystemView fileSystemView = currentModel.getFileSystemView();
    DefaultMutableTreeNode tn = (DefaultMutableTreeNode) value;
    // Level 0 is the root, 1 its children, 2 their children; the labelling rules below depend on
    // it.
    int level = tn.getLevel();
    tn.getDepth();
    final File thisNodesFile = (File) tn.getUserObject();
    final String name = fileSystemView.getSystemDisplayName(thisNodesFile);
    String recName = "";
    final String baseName = MainApp.getInstance().getDataDirPath();
    // The info file lives in the application data directory and is named after the node, e.g. name
    // 1700000000000 gives <dataDir>/1700000000000.txt.
    final File infoFile = new File(baseName + "/" + name + ".txt");
    if (infoFile.isFile())
    {
      // A stored non-empty recordingname is used as is; otherwise the formatted name is used,
      // unless formatting left it unchanged.
      recName = FileUtils2.readJsonString(infoFile, "recordingname");
      if (recName != null && !recName.equals(""))
      {
      }
      else
      {
        recName = FileUtils2.formatMatchName(name);
        if (recName.equals(name))   
        {
          recName = "";
        }
      }
    }
    // The superclass call sets up colours and state for this row; the text and icon are
    // overwritten below.
    super.getTreeCellRendererComponent(tree, name, selected, expanded, leaf, row, hasFocus);

    // The camera check comes first, so folders 1 to 4 at level 2 are labelled "Camera N" even when
    // an info file supplies a name.
    if (level == 2 && (name.equals("1") || name.equals("2") || name.equals("3") || name.equals("4")))
    {
      setText("Camera " + name);
    }
    else if (!recName.equals(""))
    {
      setText(recName);
    }
    else
    {
      recName = "";
      if (name.length() == 13 && level == 1)
      {
        try
        {
          // For example, name 1700000000000 at level 1 parses as a long and is passed to
          // formatTimestamp. A 13-character name that is not a number throws here, and the node is
          // blanked.
          recName = VideoUtils.formatTimestamp(Long.valueOf(name).longValue());
        }
        catch (Exception ex)
        {
          setEnabled(false);
          return emptyLabel;
        }
      }
      // Anything still unnamed, including a root with no info file, is hidden behind the empty
      // label.
      if (recName != null && !recName.equals(""))
      {
        setText(recName);
      }
      else
      {
      setEnabled(false);
      return emptyLabel;
      }
    }
    // Both icons are loaded from the classpath on every render.
    setIcon(new ImageIcon(getClass().getResource("/org/belrerio/vr/resources/play_16.png")));
    setDisabledIcon(new ImageIcon(getClass().getResource("/org/belrerio/vr/resources/play_16_disabled.png")));
    setBackgroundNonSelectionColor(tree.getBackground());
    return this;
  }
}
