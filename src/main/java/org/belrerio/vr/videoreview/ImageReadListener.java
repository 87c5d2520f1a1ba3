/*
 * Image-read progress listener whose only action is to queue a ReadImageSizeTask for the review
 * panel on the AWT event queue once an image finishes reading. Every other progress callback is an
 * empty stub.
 */
package org.belrerio.vr.videoreview;

import java.awt.EventQueue;

import javax.imageio.ImageReader;
import javax.imageio.event.IIOReadProgressListener;

/**
 * Schedules a status update on the event queue once an image has been read completely.
 *
 */
final class ImageReadListener implements IIOReadProgressListener {
	private CameraReviewPanel viewer;

	ImageReadListener(CameraReviewPanel window) {
		viewer = window;
	}

	@Override
	public final void imageComplete(ImageReader reader) {
		// Reading may run on another thread, so the status update goes to the event queue instead
		// of touching Swing here.
		EventQueue.invokeLater(new ReadImageSizeTask(viewer, reader));
	}

	@Override
	public final void imageProgress(ImageReader reader, float percentageDone) {
	}

	@Override
	public final void imageStarted(ImageReader reader, int imageIndex) {
	}

	@Override
	public final void readAborted(ImageReader reader) {
	}

	@Override
	public final void sequenceComplete(ImageReader reader) {
	}

	@Override
	public final void sequenceStarted(ImageReader reader, int minIndex) {
	}

	@Override
	public final void thumbnailComplete(ImageReader reader) {
	}

	@Override
	public final void thumbnailProgress(ImageReader reader, float percentageDone) {
	}

	@Override
	public final void thumbnailStarted(ImageReader reader, int imageIndex, int thumbnailIndex) {
	}
}
