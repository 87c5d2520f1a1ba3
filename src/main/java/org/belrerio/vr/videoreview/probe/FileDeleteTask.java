/*
 * Deletes a file or directory on its own thread. deleteQuietly is retried every 3 seconds until it
 * succeeds or the path no longer exists. An exception, such as an interrupted sleep, only leads to
 * another 3-second wait and a new attempt.
 */
package org.belrerio.vr.videoreview.probe;

import java.io.File;

import org.apache.commons.io.FileUtils;

final class FileDeleteTask implements Runnable {
	
	private final File file;
	
	FileDeleteTask(File file) {
        this.file = file;
	}
	
	@Override
	public final void run() {
		boolean deleted = false;

        while (!deleted) {
			try {
				while (file.exists() && !FileUtils.deleteQuietly(file)) {
					Thread.sleep(3000);
				}
				deleted = true;
			} catch (Exception e1) {
				try {
					Thread.sleep(3000);
				} catch (Exception e2) {}
			}				        	
        }
        System.out.println("THREAD FINISHED DELETING: "+file.getName());
	}	
}
