/*
 * Static accessors over the one Properties object held by the MainApp instance, each tied to a
 * fixed key. Getters read the live value at call time, and setters overwrite it in that same
 * object, so any later get in the process sees a set. Values stay plain strings, apart from the
 * DeckLink flag, which is parsed into a Boolean and written back as "true" or "false".
 * MainApp.getInstance() must already return the running instance before any method here is called.
 */
package org.belrerio.vr.model.settings;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.videoreview.version.VersionUrls;

/**
 * Model class AppSettings: This class provides an interface for accessing the
 * application properties.
 * 
 */
public final class AppSettings {

	/**
	 * Returns the raw string, or null when the key is absent. Callers do any numeric parsing and
	 * must handle null; the same holds for every plain getter here.
	 */
	public static String getFrameRate() {
		return MainApp.getInstance().getProperties().getProperty("setvrframerate");
	}

	/**
	 * Properties rejects a null value with a NullPointerException, so val must be non-null; this
	 * applies to every String setter in this class.
	 */
	public static void setFrameRate(final String val) {
	    MainApp.getInstance().getProperties().setProperty("setvrframerate", val);
	}

	/**
	 * The two-argument getProperty falls back to VersionUrls.versionUrl when updateurl is missing.
	 * It is the only String getter here with a default instead of null.
	 */
	public static String getUpdateUrl() {
		return MainApp.getInstance().getProperties().getProperty("updateurl", VersionUrls.versionUrl);
	}

	public static String getFfmpegDir() {
		return MainApp.getInstance().getProperties().getProperty("ffmpegDir");
	}

	public static String getIpCams() {
		return MainApp.getInstance().getProperties().getProperty("setvripcams");
	}

	public static void setIpCams(final String val) {
        MainApp.getInstance().getProperties().setProperty("setvripcams", val);
    }
	
	/**
	 * Each of the four cameras has its own key, setvrcam1resolution through setvrcam4resolution,
	 * read and written separately.
	 */
	public static String getCam1Resolution() {
		return MainApp.getInstance().getProperties().getProperty("setvrcam1resolution");
	}
	
	public static void setCam1Resolution(final String val) {
	    MainApp.getInstance().getProperties().setProperty("setvrcam1resolution", val);
	}
	
	public static String getCam2Resolution() {
		return MainApp.getInstance().getProperties().getProperty("setvrcam2resolution");
	}
	
	public static void setCam2Resolution(final String val) {
	    MainApp.getInstance().getProperties().setProperty("setvrcam2resolution", val);
	}
	
	public static String getCam3Resolution() {
		return MainApp.getInstance().getProperties().getProperty("setvrcam3resolution");
	}

	public static void setCam3Resolution(final String val) {
	    MainApp.getInstance().getProperties().setProperty("setvrcam3resolution", val);
	}
	
	public static String getCam4Resolution() {
		return MainApp.getInstance().getProperties().getProperty("setvrcam4resolution");
	}

	public static void setCam4Resolution(final String val) {
        MainApp.getInstance().getProperties().setProperty("setvrcam4resolution", val);
    }
	
	public static String getOutputDir() {
		return MainApp.getInstance().getProperties().getProperty("outputDir");
	}
	
	public static void setOutputDir(final String val) {
        MainApp.getInstance().getProperties().setProperty("outputDir", val);
    }
	
	public static String getResultUrl() {
		return MainApp.getInstance().getProperties().getProperty("vrresulturl");
	}
	
	public static void setResultUrl(final String val) {
	    MainApp.getInstance().getProperties().setProperty("vrresulturl", val);
	}
	
	/**
	 * No setter in this class writes maxrecordingtime, so it can only be read through AppSettings.
	 */
	public static String getMaxRecordingTime() {
		return MainApp.getInstance().getProperties().getProperty("maxrecordingtime");
	}
	
	public static String getDefaultExportPath() {
		return MainApp.getInstance().getProperties().getProperty("defaultexportpath");
	}
	
	public static void setDefaultExportPath(final String val) {
        MainApp.getInstance().getProperties().setProperty("defaultexportpath", val);
    }
	
	public static String getDefaultArchivePath() {
		return MainApp.getInstance().getProperties().getProperty("defaultarchivepath");
	}
	
	public static void setDefaultArchivePath(final String val) {
        MainApp.getInstance().getProperties().setProperty("defaultarchivepath", val);
    }
	
	public static String getColorScorer1() {
		return MainApp.getInstance().getProperties().getProperty("colorscorer1");
	}
	
	public static String getColorScorer2() {
		return MainApp.getInstance().getProperties().getProperty("colorscorer2");
	}
	
	/**
	 * The delay getters appear in the order 1, 4, 2, 3, but each reads its own key, so their order
	 * has no effect.
	 */
	public static String getDelayRecView1() {
		return MainApp.getInstance().getProperties().getProperty("delayrecview1");
	}
	
	public static String getDelayRecView4() {
		return MainApp.getInstance().getProperties().getProperty("delayrecview4");
	}
	
	public static String getDelayRecView2() {
		return MainApp.getInstance().getProperties().getProperty("delayrecview2");
	}
	
	public static String getDelayRecView3() {
		return MainApp.getInstance().getProperties().getProperty("delayrecview3");
	}
	
	/**
	 * Ports come back as strings, so conversion to a number and any range check are left to the
	 * caller.
	 */
	public static String getSwissTimingUdpPort() {
		return MainApp.getInstance().getProperties().getProperty("swisstimingudpport");
	}
	
	public static String getSwissTimingUdpHost() {
		return MainApp.getInstance().getProperties().getProperty("swisstimingudphost");
	}
	
	public static void setSwissTimingUdpHost(final String val) {
        MainApp.getInstance().getProperties().setProperty("swisstimingudphost", val);
    }
	
	public static String getMatchInfoUdpPort() {
		return MainApp.getInstance().getProperties().getProperty("matchinfoudpport");
	}
	
	public static void setMatchInfoUdpPort(final String val) {
        MainApp.getInstance().getProperties().setProperty("matchinfoudpport", val);
    }
	
	public static String getMatchInfoUdpHost() {
		return MainApp.getInstance().getProperties().getProperty("matchinfoudphost");
	}
	
	public static void setMatchInfoUdpHost(final String val) {
        MainApp.getInstance().getProperties().setProperty("matchinfoudphost", val);
    }
	
	public static String getSwissTimingTcpPort() {
		return MainApp.getInstance().getProperties().getProperty("swisstimingtcpport");
	}
	
	public static String getSwissTimingTcpServer() {
		return MainApp.getInstance().getProperties().getProperty("swisstimingtcpserver");
	}
	
	public static void setSwissTimingTcpServer(final String val) {
        MainApp.getInstance().getProperties().setProperty("swisstimingtcpserver", val);
    }
	
	public static String getRemoteControlUdpPort() {
		return MainApp.getInstance().getProperties().getProperty("remotecontroludpport");
	}
	
	public static void setRemoteControlUdpPort(final String val) {
	    MainApp.getInstance().getProperties().setProperty("remotecontroludpport", val);
	}
	
	public static String getRemoteControlClientUrls() {
		return MainApp.getInstance().getProperties().getProperty("remotecontrolclienturls");
	}
	
	public static String getJumpBackTime() {
		return MainApp.getInstance().getProperties().getProperty("jumpbacktime");
	}
	
	public static void setJumpBackTime(final String val) {
        MainApp.getInstance().getProperties().setProperty("jumpbacktime", val);
    }
	
	public static String getForwardRewindFps() {
		return MainApp.getInstance().getProperties().getProperty("forwardrewindfps");
	}
	
	public static void setForwardRewindFps(final String val) {
        MainApp.getInstance().getProperties().setProperty("forwardrewindfps", val);
    }
	
	/**
	 * Reads enabledecklink case-insensitively: "yes", "true" and "1" give TRUE, and every other
	 * value, including an absent key, gives FALSE. For example, "True" lowercases to "true" and
	 * yields TRUE, while " yes" with a leading space reaches the default branch and yields FALSE.
	 */
	public static Boolean isDeckLinkEnabled() {
		Boolean result = Boolean.FALSE;
		// The null check guards toLowerCase in the switch below; a missing key would otherwise
		// throw a NullPointerException instead of returning FALSE.
		if (MainApp.getInstance().getProperties().getProperty("enabledecklink") != null) {

			switch (MainApp.getInstance().getProperties().getProperty("enabledecklink").toLowerCase())
			{
			case "yes":
			case "true":
			case "1":
				result = Boolean.TRUE; break;
			// These explicit false spellings share the default branch, so removing them would not
			// change the result.
			case "no":
			case "false":
			case "0":
			default:
				result = Boolean.FALSE; break;
			}
		}
		return result;
	}
	
	/**
	 * Writes the normalized strings "true" or "false", which isDeckLinkEnabled reads back as TRUE
	 * or FALSE. The if unboxes val, so passing null throws a NullPointerException.
	 */
	public static void setDeckLinkEnabled(final Boolean val) {
	    if (val) {
	        MainApp.getInstance().getProperties().setProperty("enabledecklink", "true");
	    } else {
	        MainApp.getInstance().getProperties().setProperty("enabledecklink", "false");
	    }
	}
	
}
