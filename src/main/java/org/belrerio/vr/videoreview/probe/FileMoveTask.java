/*
 * Moves a directory by copying it to the target and then deleting the source. A failed deletion is
 * retried every 3 seconds. Any exception is printed and restarts the whole copy after 3 seconds,
 * so the task ends only once both the copy and the deletion have succeeded.
 */
package org.belrerio.vr.videoreview.probe;

import java.io.File;

import org.apache.commons.io.FileUtils;

final class FileMoveTask implements Runnable {
	
	private final File source;
    private final File target;
	
	FileMoveTask(File source, File target) {
        this.source = source;
        this.target = target;
	}
	
	@Override
	public final void run() {
		boolean movedUp = false;

        while (!movedUp) {
			try {
				FileUtils.copyDirectory(source, target);
				while (!FileUtils.deleteQuietly(source)) {
					Thread.sleep(3000);
				}
				movedUp = true;
			} catch (Exception e1) {
				e1.printStackTrace();
				try {
					Thread.sleep(3000);
				} catch (Exception e2) {}
			}				        	
        }
        System.out.println("THREAD FINISHED: "+source.getName());
	}	
}
