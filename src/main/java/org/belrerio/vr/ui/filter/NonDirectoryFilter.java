/*
 * Swing file filter that accepts only the files the given FileSystemView reports as not
 * traversable.
 */
package org.belrerio.vr.ui.filter;

import java.io.File;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

/**
 * Accepts non-traversable files only.
 * 
 */
public final class NonDirectoryFilter extends FileFilter
{
  private FileSystemView fileSystemView;

  public NonDirectoryFilter(final FileSystemView fileSystemView)
  {
    this.fileSystemView = fileSystemView;
  }
  
  @Override
  public final boolean accept(final File file)
  {
    // This is the exact opposite of DirectoryFilter.accept, so with the same view each file passes
    // exactly one of the two filters.
    if (fileSystemView.isTraversable(file))
    {
      return false;
    }
    else
    {
      return true;
    }    
  }

  @Override
  public final String getDescription()
  {
    return "DirectoryFilter";
  }
}
