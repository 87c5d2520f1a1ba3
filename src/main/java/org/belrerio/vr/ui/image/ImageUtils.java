package org.belrerio.vr.ui.image;

import java.awt.Dimension;
import java.io.File;
import java.util.Iterator;

import javax.imageio.ImageIO;

public final class ImageUtils
{
  /**
   * Compute required scale for having the image fit into the designated size.
   * @param imageSize size of the image
   * @param fitSize size to fit into
   * @return the resulting scale factor
   */
  public static double computeFitScale(final Dimension imageSize, final Dimension fitSize)
  {
    final double w = imageSize.getWidth();
    final double h = imageSize.getHeight();
    final double w2 = fitSize.getWidth();
    final double h2 = fitSize.getHeight();

    // The image is never enlarged: one already inside fitSize keeps scale 1.
    double scale = 1;
    // The longer side is fitted first, then the scale shrinks further if the other side still
    // overflows. For example, 400x300 into 200x100 gives scale 0.5, height 150, then 0.5 * 100/150
    // ≈ 0.333.
    if (w > h)
    {
      if (w > w2)
      {
        scale = w2 / w;
      }
      double h1 = h * scale;
      if (h1 > h2)
      {
        scale = scale * (h2 / h1);
      }
    }
    else
    {
      if (h > h2)
      {
        scale = h2 / h;
      }
      final double w1 = w * scale;
      if (w1 > w2)
      {
        scale = scale * (w2 / w1);
      }
    }
    return scale;
  }

  public static boolean isImageFile(final File pFile)
  {
    String ext = null;
    if (pFile.isFile())
    {
      String s = pFile.getName();
      // A name with no dot (-1) or only a leading dot (0) has no extension and is not an image.
      int i = s.lastIndexOf(".");
      if (i > 0)
      {
        ext = s.substring(i + 1).toLowerCase();
      }
    }
    boolean isImage = false;
    if (ext != null)
    {
      // Only the suffix is checked against installed ImageIO readers; the file contents are never
      // read.
      Iterator readers = ImageIO.getImageReadersBySuffix(ext);
      isImage = readers.hasNext();
    }
    return isImage;
  }
}
