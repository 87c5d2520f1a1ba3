/*
 * Reads image metadata for one file on a SwingWorker background thread and stores the tags in that
 * file's entry of a map shared with the other workers. On the event thread it then removes its
 * name from the shared pending set. When that set becomes empty, the milliseconds since this
 * worker was created are printed.
 */
package org.belrerio.vr.util;

import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.metadata.Metadata;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.SwingWorker;

final class MetadataReadWorker extends SwingWorker {
	private long startTime = System.currentTimeMillis();

	private final File directory;

	private final String fileName;

	private final HashMap metadataMap;

	private final HashSet pendingNames;

	MetadataReadWorker(File directory, String fileName, HashMap metadataMap, HashSet pendingNames) {
		this.directory = directory;
		this.fileName = fileName;
		this.metadataMap = metadataMap;
		this.pendingNames = pendingNames;
	}

	private String readMetadata() {
		File file = new File(directory.getAbsolutePath() + "/" + fileName);
		HashMap metadataTagMap;
		// The outer map is shared by all workers, so getting or creating this file's entry is
		// synchronized on it; the inner map is then filled outside the lock by this worker alone.
		synchronized (this.metadataMap) {
			if (!this.metadataMap.containsKey(fileName)) {
				this.metadataMap.put(fileName, new HashMap());
			}
			metadataTagMap = (HashMap) this.metadataMap.get(fileName);
		}
		try {
			Metadata metadata = ImageMetadataReader.readMetadata(file);

			FileUtils2.collectMetadata(metadata, metadataTagMap);
		} catch (ImageProcessingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ("");
	}

	@Override
	protected final void done() {
		this.pendingNames.remove(this.fileName);

		if (this.pendingNames.isEmpty()) {
			System.out.println(System.currentTimeMillis() - this.startTime);
		}
	}

	@Override
	protected final Object doInBackground() {
		return readMetadata();
	}
}
