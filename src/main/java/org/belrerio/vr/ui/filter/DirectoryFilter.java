/*
 * Swing file filter that accepts only the files the given FileSystemView reports as traversable.
 * FileTreeModel uses it to pick the child folders it lists.
 */
package org.belrerio.vr.ui.filter;

import java.io.File;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

/**
 * Accepts traversable files only.
 * 
 */
public final class DirectoryFilter extends FileFilter
{
  private FileSystemView fileSystemView;

  public DirectoryFilter(final FileSystemView fileSystemView)
  {
    this.fileSystemView = fileSystemView;
  }
  
  @Override
  public final boolean accept(final File file)
  {
    return (fileSystemView.isTraversable(file));
  }

  @Override
  public final String getDescription()
  {
    return "DirectoryFilter";
  }
}
