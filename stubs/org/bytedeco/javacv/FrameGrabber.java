/*
 * Stand-in for javacv's org.bytedeco.javacv.FrameGrabber, written from its callers: only its nested
 * Exception, which device enumeration (VideoInputFrameGrabber.getDeviceDescriptions) declares.
 */
package org.bytedeco.javacv;

public abstract class FrameGrabber {

	public static class Exception extends java.lang.Exception {

		private static final long serialVersionUID = 1L;
	}
}
