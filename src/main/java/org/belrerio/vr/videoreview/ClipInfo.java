package org.belrerio.vr.videoreview;

/**
 * Holds the title and the path of a single clip.
 *
 */
public final class ClipInfo {
	/**
	 * The title of the clip.
	 */
	String title;
	/**
	 * The full path of the clip.
	 */
	String path;
	private CameraReviewPanel owner;
	/**
	 * Records the panel this clip belongs to; title and path stay null until assigned.
	 */
	public ClipInfo(CameraReviewPanel source) {
		owner = source;
	}
}
