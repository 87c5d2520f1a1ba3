/*
 * Static helpers for video capture setup: reading the frame rate, formatting epoch-millisecond
 * timestamps, directory choosers, background delete and move threads, and recording folder name
 * checks. listResolutions and listVideoCodecs run one ffmpeg DirectShow option listing for a
 * device while a reader thread collects results into the set that is returned. probeResolutions
 * and probeCodecs start one probe thread per device, hand them a shared concurrent map, and join
 * every thread before returning. Colors are kept as 'r,g,b' text.
 */
package org.belrerio.vr.videoreview.probe;

import a.a.b.c_2;
import a.a.b.d_2;
import a.a.b.f_2;
import a.a.b.a.a_2;

import java.awt.Color;
import java.io.File;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JFileChooser;

import org.apache.commons.lang3.SystemUtils;
import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.model.settings.AppSettings;
import org.belrerio.vr.videoreview.BrowserWindow;

public final class VideoUtils {
	
	public static int getFps() {
		// The default is 30 when the setting is empty or not an integer; '25' gives 25 and 'abc'
		// gives 30.
		int fps = 30;
    	if (!"".equals(AppSettings.getFrameRate())) {
    		try {
    			fps = Integer.parseInt(AppSettings.getFrameRate());
    		} catch (NumberFormatException e) { }
    	}
		return fps;
	}	
	
	/**
	 * Uses the JVM's default time zone, so the same value can format differently on machines in
	 * different zones.
	 */
	public static LocalDateTime toLocalDateTime(long datetimelong) {
		Instant instant = Instant.ofEpochMilli(datetimelong);
		return LocalDateTime.ofInstant(instant, ZoneId.systemDefault());
	}
	
	public static String formatTimestamp(long timelong) {
		DateTimeFormatter fmt = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
		return toLocalDateTime(timelong).format(fmt);		
	}
	
	public static void deleteInBackground(File file) {
		// Nothing starts for a null or missing file. Otherwise the deletion runs on a new thread
		// and this method returns without waiting.
		if (file != null && file.exists()) {
		    Thread t = new Thread(new FileDeleteTask(file));
		    t.start();
		}
	}
	
	public static String chooseFile(File currentDir, String title, BrowserWindow frame) {
        JFileChooser fc = new JFileChooser();
		// Falls back to the working directory when currentDir does not exist; currentDir itself
		// must not be null.
		if (currentDir.exists()) {
			fc.setCurrentDirectory(currentDir);
		} else {
			fc.setCurrentDirectory(new File("."));
		}
		fc.setDialogTitle(title);
		//only directories can be chosen
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setApproveButtonText("Ok");
		fc.setAcceptAllFileFilterUsed(false);
		// Returns the chosen directory's absolute path, or null on cancel or a dialog error.
		int returnVal = fc.showOpenDialog(frame);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
        	return fc.getSelectedFile().getAbsolutePath();
        } else {
        	return null;
        }
    }
	
	public static File[] chooseFiles(File currentDir, String title) {
        JFileChooser fc = new JFileChooser();
		if (currentDir.exists()) {
			fc.setCurrentDirectory(currentDir);
		} else {
			fc.setCurrentDirectory(new File("."));
		}
		fc.setDialogTitle(title);
		//allow multiple directory selection
		fc.setMultiSelectionEnabled(true);
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setApproveButtonText("Ok");
		fc.setAcceptAllFileFilterUsed(false);
		// Unlike chooseFile, the dialog has no parent frame. Returns the selected directories, or
		// null unless approved.
		int returnVal = fc.showOpenDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
        	return fc.getSelectedFiles();
        } else {
        	return null;
        }
    }
	
	public static void moveInBackground(File source, File target) {
		// The same guard as deleteInBackground; target is passed on unchecked.
		if (source != null && source.exists()) {
		    Thread t = new Thread(new FileMoveTask(source, target));
		    t.start();
		}
	}
	
	public static boolean isTimestampNamed(File[] files) {
		// True only when every name is exactly 13 characters and parses as a long. '1234567890123'
		// passes and '123456789012' fails. A null array gives false, while an empty array gives
		// true.
		boolean anyInvalidTimestamp = false;
		if (files != null) {
		    for (File file : files) {    	
		    	LocalDateTime recordDTM = null;
		    	if (file.getName().length() == 13) {
		    		//folder names are expected to be epoch milliseconds
		    		try {
		    			recordDTM = toLocalDateTime(Long.valueOf(file.getName()));
		    		} catch (Exception e) {
		    			anyInvalidTimestamp = true;
		    		}
		    	} else {
		    		anyInvalidTimestamp = true;
		    	}
			    if (recordDTM == null || recordDTM.equals("")) {
			    	anyInvalidTimestamp = true;
			    }
		    }
		} else {
			anyInvalidTimestamp = true;
		}
    	if (anyInvalidTimestamp) {
    		return false;
    	} else {
    		return true;
    	}
	}
	
	public static TreeSet listResolutions(String deviceName, int deviceID) {
		TreeSet videoResolutions = new TreeSet<String>(new ResolutionComparator());
		String cameraName = deviceName + " " + deviceID;
		try {					
			// Executable paths join getFfmpegDir with the platform suffix, for example <working
			// dir>/ffmpeg_lgpl/bin/ffmpeg.exe on Windows.
			c_2 ffmpegProcess = new c_2(getFfmpegDir() + "/bin/ffmpeg"+getExeSuffix(), AppSettings.getMaxRecordingTime());
			// The reader gets the process and the result set. It is joined in the finally block,
			// so its additions are complete before the set is returned, even when the run throws.
			Thread ffmpegOutputScanner = new Thread(new ResolutionOutputReader(ffmpegProcess, videoResolutions));
			ffmpegOutputScanner.start();
			f_2 ffprobeProcess = new f_2(getFfmpegDir() + "/bin/ffprobe"+getExeSuffix());
			// These are ffmpeg DirectShow arguments. -list_options true prints the device's
			// supported modes, -video_device_number selects among devices sharing the name, and
			// the quoted video= value names the device.
			a_2 ffmpegBuilder = new a_2().b("dshow").a(new String[]{"-list_options"}).a(new String[]{"true"})
					                                           .a(new String[]{"-video_device_number"}).a(new String[]{String.valueOf(deviceID)})
					                                           .a("\"video="+deviceName+"\"").c("file")
					                                           .a(new String[]{"-loglevel"}).a(new String[]{"info"}).a();
			d_2 propReader = new d_2(ffmpegProcess, ffprobeProcess);
			try {
				propReader.a(ffmpegBuilder).run();
			} finally {
				ffmpegOutputScanner.join();
			}
		} catch (Exception e) {}
		System.out.println("Loaded resolutions of '"+cameraName+"'.");		
		return videoResolutions;
	}
	
	public static HashSet listVideoCodecs(String deviceName, int deviceID) {
		HashSet videoCodecs = new HashSet<String>();
		String cameraName = deviceName + " " + deviceID;
		try {					
			c_2 ffmpegProcess = new c_2(getFfmpegDir() + "/bin/ffmpeg"+getExeSuffix(), AppSettings.getMaxRecordingTime());
			Thread ffmpegOutputScanner = new Thread(new VcodecOutputReader(ffmpegProcess, videoCodecs));
			ffmpegOutputScanner.start();
			f_2 ffprobeProcess = new f_2(getFfmpegDir() + "/bin/ffprobe"+getExeSuffix());
			a_2 ffmpegBuilder = new a_2().b("dshow").a(new String[]{"-list_options"}).a(new String[]{"true"})
					                                           .a(new String[]{"-video_device_number"}).a(new String[]{String.valueOf(deviceID)})
					                                           .a("\"video="+deviceName+"\"").c("file")
					                                           .a(new String[]{"-loglevel"}).a(new String[]{"info"}).a();
			d_2 propReader = new d_2(ffmpegProcess, ffprobeProcess);
			try {
				propReader.a(ffmpegBuilder).run();
			} finally {
				ffmpegOutputScanner.join();
			}
		} catch (Exception e) {
		}
		// Both branches return the same set. A non-empty result is also logged as a list with a
		// trailing separator, for example 'h264, mjpeg, '.
		if (!videoCodecs.isEmpty()) {
		    String vcodecsStr = "";
		    for (String vcodec : (HashSet<String>) videoCodecs) {
		   	    vcodecsStr += vcodec; vcodecsStr += ", ";
		    }
		    MainApp.getInstance().getLogger().info("Loaded " + videoCodecs.size() + " vCodecs of '" + cameraName+"': "+vcodecsStr);
		    return videoCodecs;
		} else {
			return videoCodecs; //empty list
		}
	}
	
	public static String getFfmpegDir() {
        // A null setting becomes an empty string before trimming, so a missing or blank value
        // falls back to ffmpeg_lgpl.
        String ffmpegDir = Objects.toString(AppSettings.getFfmpegDir(), "").trim();
    	if (ffmpegDir == null || ffmpegDir.equals("")) {
    		ffmpegDir = "ffmpeg_lgpl";
    	}
    	// Only the default name is resolved against the working directory; any other configured
    	// value is returned as given.
    	if (ffmpegDir.equals("ffmpeg_lgpl")) {
    		ffmpegDir = System.getProperty("user.dir") + "/" + ffmpegDir;
    	}

        return ffmpegDir;
	}
	
    public static Map probeResolutions(ArrayList devices) {    	
	    Map videoResolutions = new ConcurrentHashMap<String, TreeSet<String>>();
    	ArrayList<Thread> threads = new ArrayList<Thread>();
        for (Object selectedDevice : devices) {
        	// Each device entry is a list holding the name first and the numeric id as text
        	// second. A non-numeric id throws out of this method.
        	ArrayList<String> deviceDetails = (ArrayList<String>) selectedDevice;
        	String deviceName = deviceDetails.get(0);
		    int deviceID = Integer.valueOf(deviceDetails.get(1));
		    // The DeckLink match ignores case. With DeckLink disabled, the device gets an empty
		    // set under 'name id' and no probe thread.
		    if (deviceName.toLowerCase().contains("decklink")) {
		    	MainApp.getInstance().getLogger().info("found Decklnk device: "+deviceName+" "+deviceID);
	    	    if (!AppSettings.isDeckLinkEnabled()) {
	    	    	MainApp.getInstance().getLogger().info("Decklnk not enabled, ignoring: "+deviceName+" "+deviceID);
                    videoResolutions.put(deviceName + " " + deviceID, new TreeSet<String>());
	    	    	continue;
	    	    }
	    	}       		
		    Thread workerThread = new Thread( new ResolutionProbeTask(deviceName, deviceID, videoResolutions ));
		    threads.add(workerThread);
		    workerThread.start();
        }
	    // Every thread is joined before the map is returned. An interrupt while waiting is passed
	    // on to that worker, and the remaining threads are still joined.
	    for (Thread t : threads) {
	        try {
				t.join();
			} catch (InterruptedException e) {
				t.interrupt();
			}	        	
	    }
	    
        return videoResolutions;
    }
	
    public static Map probeCodecs(ArrayList devices) {    	
	    // Follows the same flow as probeResolutions, with VcodecProbeTask workers; skipped
	    // DeckLink devices get an empty list.
	    Map videoCodecs = new ConcurrentHashMap<String, ArrayList<String>>();
    	ArrayList<Thread> threads = new ArrayList<Thread>();
        for (Object selectedDevice : devices) {
        	ArrayList<String> deviceDetails = (ArrayList<String>) selectedDevice;
        	String deviceName = deviceDetails.get(0);
		    int deviceID = Integer.valueOf(deviceDetails.get(1));
		    if (deviceName.toLowerCase().contains("decklink")) {
		    	MainApp.getInstance().getLogger().info("found Decklnk device: "+deviceName+" "+deviceID);
	    	    if (!AppSettings.isDeckLinkEnabled()) {
	    	    	MainApp.getInstance().getLogger().info("Decklnk not enabled, ignoring: "+deviceName+" "+deviceID);
                    videoCodecs.put(deviceName + " " + deviceID, new ArrayList<String>());
	    	    	continue;
	    	    }
	    	}       		
		    Thread workerThread = new Thread( new VcodecProbeTask(deviceName, deviceID, videoCodecs ));
		    threads.add(workerThread);
		    workerThread.start();
        }
	    for (Thread t : threads) {
	        try {
				t.join();
			} catch (InterruptedException e) {
				t.interrupt();
			}	        	
	    }
	    
        return videoCodecs;
    }
    
    public static String getExeSuffix() {
        // On Windows the ffmpeg and ffprobe paths need the .exe suffix; other systems use the bare
        // name.
        if (SystemUtils.IS_OS_WINDOWS) {
        	return ".exe";
        } else {
        	return "";
        }
    }
    
    public static Color parseColor(String rgb) {
    	// Text without a comma gives null. Otherwise the first three parts are read as red, green
    	// and blue, as in '255,128,0'. Only the outer whitespace is trimmed, so ' 255, 128,0'
    	// throws on ' 128'; fewer than three parts or values outside 0 to 255 also throw.
    	if (rgb == null || rgb.equals("") || !rgb.contains(",")) {return null;}
    	rgb = rgb.trim();
    	String[] rgba = rgb.split(",");
    	return new Color(Integer.valueOf(rgba[0]), Integer.valueOf(rgba[1]), Integer.valueOf(rgba[2]));
    }
    
    public static String formatColor(Color col) {
    	if (col != null) {
        	// The inverse of parseColor. Alpha is dropped, so pure red gives '255,0,0', and null
        	// gives null.
        	return col.getRed() + "," + col.getGreen() + "," + col.getBlue();    		
    	} else {
    		return null;
    	}
    }
    
    public static boolean isInteger(String input) {
    	// Matches an optional leading minus followed by one or more digits: '-42' matches, while
    	// '+42', '4.2' and '' do not. Length is not checked, so a match can still exceed the int
    	// range.
    	String pattern= "^-?\\d+$"; //include negative values
 	    return input.matches(pattern);
    }
}
