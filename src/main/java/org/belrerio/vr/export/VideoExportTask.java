/*
 * Encodes one folder of numbered JPEG frames into a single video file and shows the export status
 * in the given browser window. The constructor builds the output name from the parent folder, read
 * as a number and formatted as a timestamp, with the folder's own name used as the camera number.
 * run asks before overwriting an existing file, then encodes, and clears the status display on
 * both success and failure.
 */
package org.belrerio.vr.export;

import a.a.b.c_2;
import a.a.b.d_2;
import a.a.b.f_2;
import a.a.b.a.a_2;

import java.io.File;
import java.time.format.DateTimeFormatter;

import javax.swing.JOptionPane;

import org.belrerio.vr.ui.splash.ErrorDialog;
import org.belrerio.vr.videoreview.BrowserWindow;
import org.belrerio.vr.videoreview.probe.VideoUtils;

final class VideoExportTask implements Runnable {
   private final String outputDir;
   private final File inputDir;
   private final BrowserWindow panel;
   private final int frameRate;
   private DateTimeFormatter formatter;
   private String recordingId;
   private String timestamp;
   private String outputName;
   private c_2 ffmpeg;
   private f_2 ffprobe;

   VideoExportTask(File inputDir, String extension, String outputDir, BrowserWindow panel, int frameRate) {
      this.inputDir = inputDir;
      this.outputDir = outputDir;
      this.panel = panel;
      this.frameRate = frameRate;
      this.ffmpeg = null;
      this.ffprobe = null;
      this.formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss");
      this.recordingId = inputDir.getParentFile().getName();
      // The parent folder name must parse as a long, or the constructor throws
      // NumberFormatException. For example, a folder named 2 inside a recording folder gives
      // <timestamp>_cam2.<extension>.
      this.timestamp = VideoUtils.toLocalDateTime(Long.valueOf(this.recordingId).longValue()).format(this.formatter);
      this.outputName = this.timestamp + "_cam" + inputDir.getName() + "." + extension;
   }

   public final void run() {
      try {
         File file = new File(this.outputDir + "/" + this.outputName);
         System.out.println("abs: " + file.getAbsolutePath());
         // Returns without touching the status display when the user declines to overwrite.
         if(file.exists() && JOptionPane.showConfirmDialog(this.panel, "Do you really want to overwrite the existing file?", "File already exists", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
         }

         this.ffmpeg = new c_2(VideoUtils.getFfmpegDir() + "/bin/ffmpeg" + VideoUtils.getExeSuffix());
         this.ffprobe = new f_2(VideoUtils.getFfmpegDir() + "/bin/ffprobe" + VideoUtils.getExeSuffix());
         a_2 builder = (new a_2()).a(new String[]{"-framerate"}).a(new String[]{String.valueOf(this.frameRate)}).a(this.inputDir.getPath() + File.separator + "%d.jpg").c(this.outputDir + "/" + this.outputName).a(3).a();
         System.out.println("Exporting as video file: " + this.outputName);
         // The status display is turned on before encoding and turned off both after success and
         // in the error path.
         this.panel.showExportStatus(this.outputName, true);
         (new d_2(this.ffmpeg, this.ffprobe)).a(builder).run();
      } catch (Exception e) {
         e.printStackTrace();
         // Any exception from building the command or running it shows an error dialog.
         new ErrorDialog("An error occured while exporting video!");
         this.panel.showExportStatus(this.outputName, false);
         return;
      }

      System.out.println("Export completed.");
      this.panel.showExportStatus(this.outputName, false);
   }
}
