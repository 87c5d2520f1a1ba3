/*
 * Returns a new list of the files in the array that the Swing file filter accepts, kept in array
 * order.
 */
package org.belrerio.vr.ui.filter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * Picks the files a filter accepts.
 * 
 */
public final class FileListFilter
{
  public static List<File> filter(final FileFilter fileFilter, final File[] files)
  {
    final List<File> accepted = new ArrayList<File>();
    // A null array gives an empty list. The filter is only called when there are files, so it must
    // be non-null then.
    if (files == null)
    {
      return accepted;
    }
    for (final File file : files)
    {
      if (fileFilter.accept(file))
      {
        accepted.add(file);
      }
    }
    return accepted;
  }
}
