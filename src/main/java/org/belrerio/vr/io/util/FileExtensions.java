package org.belrerio.vr.io.util;

import java.io.File;

public final class FileExtensions {
    
    /**
     * Gets the file's extension.
     *
     * @param file       the file to get the extension from
     *
     * @return String    the file's extension in lower case, or null if there is none
     */
    public static String getExtension(final File file) {
        String extension = null;
        // Directories and missing paths are not files, so they yield null.
        if (file.isFile()) {
            final String fileName = file.getName();
            final int i = fileName.lastIndexOf(".");
            // i > 0 gives null for names with no dot or only a leading one, such as ".profile";
            // "clip." yields "".
            if (i > 0) {
                extension = fileName.substring(i + 1).toLowerCase();
            }
        }
        
        return extension;
    }
}
