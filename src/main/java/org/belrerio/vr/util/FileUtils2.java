/*
 * Static helpers for JSON-backed text files, match-name formatting, image copying, file-name
 * cleanup and reading image metadata in parallel. JSON files are read whole into a JsonObject by
 * readJsonObject, changed in memory, then written back in full through the shared Gson instance,
 * so each write replaces the whole file. readJsonElement and resolveDisplayFile both build paths
 * as the application's data directory plus a name and a .txt suffix. startMetadataReaders launches
 * one MetadataReadWorker per file name, and those workers call collectMetadata to fill per-file
 * maps held in the caller's HashMap.
 */
package org.belrerio.vr.util;

import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;

import javax.swing.filechooser.FileSystemView;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.videoreview.settings.Settings;

public final class FileUtils2 {
	/**
	 * Shared by the writers below; it is built with default settings, so output is compact with no
	 * pretty printing.
	 */
	private static Gson gson = new GsonBuilder().create();

	public static JsonParser jsonParser = new JsonParser();

	/**
	 * Decodes using the charset's name, so the result is null only if that name is not supported
	 * at runtime, after the stack trace is printed.
	 */
	public static String decodeBytes(byte[] byteArray, Charset charset) {
		try {
			return (new String(byteArray, charset.name()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return (null);
	}

	/**
	 * Unboxes each element into a new primitive array of the same length; a null element throws
	 * NullPointerException during unboxing.
	 */
	public static byte[] toByteArray(ArrayList<Byte> byteList) {
		byte[] nativeBytes = new byte[byteList.size()];
		for (int i = 0; i < nativeBytes.length; i++) {
			nativeBytes[i] = byteList.get(i);
		}
		return (nativeBytes);
	}

	/**
	 * Parses text in the java.util.Properties format (key=value or key: value lines, with # and !
	 * comments); on an IOException the stack trace is printed and the possibly partial result is
	 * returned.
	 */
	public static Properties parseProperties(String s) {
		Properties returnData = new Properties();
		try {
			returnData.load(new StringReader(s));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return (returnData);
	}

	/**
	 * Callers never get null: an empty JsonObject comes back when the file is null, is not a
	 * regular file, cannot be parsed, is empty or holds a JSON value that is not an object. For
	 * example, a top-level array makes getAsJsonObject throw, which the catch below absorbs.
	 */
	public static JsonObject readJsonObject(File storageFile) {
		JsonObject storedObject = new JsonObject();
		if (storageFile != null && storageFile.isFile()) {
			try (FileReader fileReader = new FileReader(storageFile)) {
				JsonParser parser = new JsonParser();
				JsonElement jsonElement = parser.parse(fileReader);
				storedObject = jsonElement.getAsJsonObject();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			return (storedObject);
		}
		return (storedObject);
	}

	public static void writeJsonProperty(final File storageFile, String propertyName, String propertyValue, boolean append, boolean multipleValue) {
		// The file must be read before the PrintWriter opens it, because opening truncates the
		// file and the old properties would be lost.
		JsonObject storedObject = readJsonObject(storageFile);

		try (PrintWriter out = new PrintWriter(storageFile, "UTF-8")) {
			// With multipleValue set and a value already stored, the new value is joined with a
			// comma, so stored "a" plus "b" becomes "a,b"; otherwise any old value is replaced.
			if (storedObject.get(propertyName) != null && multipleValue) {
				storedObject.addProperty(propertyName, storedObject.get(propertyName).getAsString() + "," + propertyValue);
			} else {
				storedObject.addProperty(propertyName, propertyValue);
			}
			gson.toJson(storedObject, out);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens in append mode, which creates the file if it is absent; with appendNewline the
	 * platform line separator goes before the text, so repeated calls put each text on its own
	 * line.
	 */
	public static void appendText(final File file, final String textToAppend, boolean newFile, boolean appendNewline) {
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(file, true))) {
			if (appendNewline) {
				writer.newLine();
			}
			writer.append(textToAppend);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true when the file does not exist or has no first line (zero bytes), false
	 * otherwise, and null if opening or reading fails; a file holding only a line break counts as
	 * non-empty because readLine then returns an empty string.
	 */
	public static Boolean isFileEmpty(File file) {
		if (!file.exists()) {
			return (true);
		}

		try (BufferedReader reader = new BufferedReader(new FileReader(file.getAbsolutePath()))) {
			if (reader.readLine() == null) {
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return (null);
		}
	}

	public static void writeJsonElement(File storageFile, String propertyName, JsonElement element, boolean append) {
		JsonObject storedObject;

		// With append, the existing object is loaded so other properties survive; without it, the
		// file ends up holding only this property.
		if (append) {
			storedObject = readJsonObject(storageFile);
		} else {
			storedObject = new JsonObject();
		}

		try (PrintWriter out = new PrintWriter(storageFile, "UTF-8")) {
			// An empty property name writes the element itself as the whole file content, and any
			// object loaded above is discarded.
			if (!propertyName.equals("")) {
				storedObject.add(propertyName, element);
				gson.toJson(storedObject, out);
			} else {
				gson.toJson(element, out);
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the property as a string, or an empty string when the property is absent or any
	 * exception occurs, including a missing file, since opening the FileReader fails before
	 * anything is parsed.
	 */
	public static String readJsonString(File file, String propertyName) {
		String returnValue = "";
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			JsonObject storedObject = readJsonObject(file);

			returnValue = storedObject.get(propertyName) != null ? storedObject.get(propertyName).getAsString() : "";

		} catch (Exception e) {
		}

		return (returnValue);
	}

	/**
	 * For fileName "m1" this reads <data dir>/m1.txt; the result is null when the property is
	 * absent or the file cannot be opened, and open failures are logged as warnings naming the
	 * file.
	 */
	public static JsonElement readJsonElement(String fileName, String propertyName) {
		JsonElement returnValue = null;
		File file = new File(MainApp.getInstance().getDataDirPath() + "/" + fileName + ".txt");
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			JsonObject storedObject = readJsonObject(file);
			returnValue = storedObject.get(propertyName) != null ? storedObject.get(propertyName) : null;

		} catch (Exception e) {
			MainApp.getInstance().getLogger().warning("Error trying to read matchinfo from '" + fileName + "': " + e.getMessage());
		}

		return (returnValue);
	}

	// Builds a readable match name from the stored match info, or returns the file name unchanged
	public static String formatMatchName(String fileName) {

		JsonElement matchInfo = readJsonElement(fileName, "matchinfo");

		String matchCategory = "";
		String nameA = "";
		String nameB = "";
		String natA = "";
		String natB = "";

		if (matchInfo != null && matchInfo.isJsonObject()) {

			try {

				JsonObject object = matchInfo.getAsJsonObject();
				// Field names depend on the configured source system; an unknown value returns the
				// file name, and a null setting throws inside the try, which also yields the file
				// name.
				switch (Settings.getInstance().getString("match_info_source_system")) {
				case "SET":
					// All five fields are checked first, so a partial record returns the file name
					// instead of throwing.
					if (object.get("Category") == null || object.get("LastnameA") == null || object.get("LastnameB") == null || object.get("NatA") == null || object.get("NatB") == null) {
						return (fileName);
					}
					matchCategory = object.get("Category").getAsString();
					nameA = object.get("LastnameA").getAsString();
					nameB = object.get("LastnameB").getAsString();
					natA = object.get("NatA").getAsString();
					natB = object.get("NatB").getAsString();
					break;

				case "Daedo TkStrike":
					// Only the category is checked for this source; a missing name or nationality
					// makes getAsString throw a NullPointerException, which the catch below turns
					// into the file name.
					if (object.get("matchCategoryName") == null) {
						return (fileName);
					}

					matchCategory = object.get("matchCategoryName").getAsString();
					nameA = object.get("NameA").getAsString();
					nameB = object.get("NameB").getAsString();
					natA = object.get("NatA").getAsString();
					natB = object.get("NatB").getAsString();
					break;

				default:
					return (fileName);
				}
			} catch (Exception e) {
				System.out.println("Error when parsing match name in: " + fileName);
				return (fileName);
			}

			// Category "M-58", names "Alpha" and "Beta" and nationalities "AAA" and "BBB" give
			// "M-58, Alpha (AAA) vs Beta (BBB)".
			return (matchCategory + ", " + nameA + " (" + natA + ") vs " + nameB + " (" + natB + ")");
		} else {
			return (fileName);
		}
	}

	/**
	 * Names the companion text file after the platform's display name from FileSystemView rather
	 * than File.getName, so it may differ from the raw file name, for example when the platform
	 * hides extensions.
	 */
	public static File resolveDisplayFile(File video) {
		FileSystemView fsv = FileSystemView.getFileSystemView();
		String name = fsv.getSystemDisplayName(video);
		File displayFile = new File(MainApp.getInstance().getDataDirPath() + "/" + name + ".txt");

		return (displayFile);
	}

	/**
	 * Hands the message to the Swing event thread, so this can be called from background threads.
	 */
	public static void postToEventQueue(final String status) {
		EventQueue.invokeLater(new StatusMessageTask(status));
	}

	/**
	 * Returns the map at once, before the workers finish, so entries appear in it asynchronously;
	 * every element of fileNames must be a String, or the loop assignment throws
	 * ClassCastException.
	 */
	public static HashMap startMetadataReaders(List fileNames, File directory, HashMap metadataMap) {
		HashSet pendingNames = new HashSet();
		for (String fileName : (List<String>) fileNames) {
			pendingNames.add(fileName);
			MetadataReadWorker readTask = new MetadataReadWorker(directory, fileName, metadataMap, pendingNames);
			readTask.execute();
		}
		return (metadataMap);
	}

	/**
	 * Fills metadataMap as directory name -> (tag name -> description), creating the inner map on
	 * the first tag. A directory with no tags adds no entry, a repeated tag name keeps the last
	 * description, and directory errors go to standard error with no trailing newline.
	 */
	public static void collectMetadata(Metadata metadata, HashMap metadataMap) {
		for (Directory directory : metadata.getDirectories()) {
			for (Tag tag : directory.getTags()) {
				HashMap tagMap = (HashMap) metadataMap.get(directory.getName());
				if (tagMap != null) {
					tagMap.put(tag.getTagName(), tag.getDescription());
				} else {
					tagMap = new HashMap();
					tagMap.put(tag.getTagName(), tag.getDescription());
					metadataMap.put(directory.getName(), tagMap);
				}
			}
			if (directory.hasErrors()) {
				for (String error : directory.getErrors()) {
					System.err.format("ERROR: %s", error);
				}
			}
		}
	}

	/**
	 * Replaces each of \ / : * ? " < > | with the replacement, for example "C:\clips\a?.mp4" with
	 * "_" becomes "C__clips_a_.mp4".
	 */
	public static String sanitizeFileName(String videoPath, String replacement) {
		if (videoPath.contains("\\")) {
			videoPath = videoPath.replace("\\", replacement);
		}

		if (videoPath.contains("/")) {
			videoPath = videoPath.replace("/", replacement);
		}

		if (videoPath.contains(":")) {
			videoPath = videoPath.replace(":", replacement);
		}

		if (videoPath.contains("*")) {
			videoPath = videoPath.replace("*", replacement);
		}

		if (videoPath.contains("?")) {
			videoPath = videoPath.replace("?", replacement);
		}

		if (videoPath.contains("\"")) {
			videoPath = videoPath.replace("\"", replacement);
		}

		if (videoPath.contains("<")) {
			videoPath = videoPath.replace("<", replacement);
		}

		if (videoPath.contains(">")) {
			videoPath = videoPath.replace(">", replacement);
		}

		if (videoPath.contains("|")) {
			videoPath = videoPath.replace("|", replacement);
		}

		return (videoPath);
	}

	/**
	 * Makes an independent pixel copy by drawing onto a new image of the same size and type, so
	 * later edits to one do not show in the other; an image of TYPE_CUSTOM (0) makes the
	 * BufferedImage constructor throw.
	 */
	public static BufferedImage copyImage(BufferedImage bufferedImage) {
		BufferedImage img = new BufferedImage(bufferedImage.getWidth(), bufferedImage.getHeight(), bufferedImage.getType());
		Graphics2D gr = img.createGraphics();
		gr.drawImage(bufferedImage, 0, 0, null);
		gr.dispose();
		return (img);
	}
}
