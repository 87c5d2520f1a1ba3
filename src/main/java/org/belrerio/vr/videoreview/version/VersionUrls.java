package org.belrerio.vr.videoreview.version;

/**
 * Holds the fixed endpoints for the version check and the UTC date/time lookup.
 */
public final class VersionUrls {
    /**
     * URL to get version infos of the SET Video Review.
     */
    public static final String versionUrl = "http://vr-updates.example/setversion/setvrversion.php";

    /**
     * URL to receive date/time in UTC.
     */
    public static String getDateTimeUtcUrl() {
        return "http://vr-updates.example/setversion/getdatetimeutc.php";
    }
}
