/*
 * Stand-in for javacv's org.bytedeco.javacv.VideoInputFrameGrabber (DirectShow capture devices),
 * written from its callers: getDeviceDescriptions() lists the capture devices by name. There is no
 * DirectShow here, so it lists fixed stand-in cameras; equal names are told apart by their index,
 * as DirectShow does. The same names are listed by stubs/bin/ffmpeg for -list_devices, and that
 * wrapper turns a capture from one of them into ffmpeg's test pattern.
 */
package org.bytedeco.javacv;

public class VideoInputFrameGrabber extends FrameGrabber {

	public static String[] getDeviceDescriptions() throws FrameGrabber.Exception {
		// Fixed list here; javacv queries the DirectShow devices.
		return new String[] { "Test Camera", "Test Camera", "Test Overview Camera", "Test Overview Camera" };
	}
}
