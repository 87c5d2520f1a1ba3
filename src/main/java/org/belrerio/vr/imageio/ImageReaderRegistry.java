/*
 * Builds two lookup tables once, at construction, from the readers ImageIO has registered: file
 * suffix to format name, and format name to the provider of one reader for that format. getReader
 * turns a suffix into a format and asks that provider for a fresh reader instance. It returns null
 * when either lookup fails or the instance cannot be created. Both maps are filled only in the
 * constructor, and getSpis returns the live provider map.
 */
package org.belrerio.vr.imageio;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.spi.ImageReaderSpi;

/**
 * Maps file suffixes to image formats and image formats to their reader providers.
 */
public final class ImageReaderRegistry {

    /**
     * Keys are suffix strings exactly as the providers report them, and the TreeMap uses String
     * ordering, so lookups are case-sensitive.
     */
    private Map formatNamesBySuffix;
    private Map spiByFormat;


    public ImageReaderRegistry() {
        formatNamesBySuffix = new TreeMap<>();
        spiByFormat = new TreeMap<>();

        String[] formats = ImageIO.getReaderFormatNames();
        for (int i = 0; i < formats.length; i++) {
            // When several formats claim the same suffix, the suffix ends up mapped to whichever
            // format comes last in the getReaderFormatNames order, because each put overwrites the
            // previous value.
            for (final Iterator j = ImageIO.getImageReadersByFormatName(formats[i]); j.hasNext();) {
                ImageReader reader = (ImageReader)j.next();

                ImageReaderSpi spi = reader.getOriginatingProvider();
                if (spi != null) {
                    String[] suffixes = spi.getFileSuffixes();
                    for (int l = 0; l < suffixes.length; l++)
                        formatNamesBySuffix.put(suffixes[l], formats[i]);
                }
            }
        }

        for (final Iterator iterator = formatNamesBySuffix.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry)iterator.next();
            // Only formats that some suffix maps to get a provider, and it is the provider of the
            // first reader ImageIO returns. For example, a format with two readers stores just the
            // first reader's provider.
            Iterator iter = ImageIO.getImageReadersByFormatName((String) entry.getValue());
            if (iter.hasNext()) {
                ImageReader reader = (ImageReader)iter.next();
                spiByFormat.put(entry.getValue(), reader.getOriginatingProvider());
            }
        }
    }


    /**
     * @return the reader providers by format name
     */
    public final Map getSpis() {
        return spiByFormat;
    }


    /**
     * @param format
     * @return a new reader for the format, or null
     */
    private synchronized ImageReader createReaderForFormat(String format) {
        ImageReader reader = null;
        ImageReaderSpi spi = (ImageReaderSpi)spiByFormat.get(format);
        // A missing provider and an IOException from createReaderInstance both leave reader null,
        // so callers must check the result for null.
        if (spi != null)
            try {
                reader = spi.createReaderInstance();
            } catch (IOException e) {
            }
        return reader;
    }


    /**
     * @param suffix
     * @return a new reader for the file suffix, or null
     */
    public final synchronized ImageReader getReader(String suffix) {
        ImageReader reader = null;
        String format = (String)formatNamesBySuffix.get(suffix);
        if (format != null)
            reader = createReaderForFormat(format);
        return reader;
    }

}
