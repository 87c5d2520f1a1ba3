/*
 * Combines a list of recording folders into one video file for a single camera, runs the work on a
 * thread of its own, and reports progress and status through property change events. startExport
 * chooses the output name, asks before overwriting when overwrite is off, sets the status to
 * exporting and starts a thread that executes run. run encodes each recording's numbered JPEG
 * frames into a temporary video and adds its path to a list file. It then joins that list into the
 * output file and deletes the temporaries. The volatile status is shared with cancel, which run
 * checks before each recording.
 */
package org.belrerio.vr.export;

import a.a.b.c_2;
import a.a.b.d_2;
import a.a.b.f_2;
import a.a.b.a.a_2;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;
import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.util.FileUtils2;
import org.belrerio.vr.videoreview.BrowserWindow;
import org.belrerio.vr.videoreview.probe.VideoUtils;

public final class ExportTask implements Runnable {
   /**
    * Only ExportTableModel instances can be added through addListener. They receive "progress" and
    * "status" events, fired both on the thread that calls startExport and on the export thread.
    */
   private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
   public static final String[] statusNames = new String[]{"Exporting", "", "Complete", "Cancelled", "Error"};
   private String exportName;
   private ArrayList recordings;
   private int recordingCount;
   private int completedCount;
   // index into statusNames
   private volatile int status;
   /**
    * Previous percentage, kept so that each progress event carries its old and new values.
    * PropertyChangeSupport does not fire an event when the old and new values are equal.
    */
   private float lastProgress;
   private File outputDir;
   /**
    * Camera subfolder number inside each recording. It starts at 1 and also appears in file names
    * as _cam followed by the number.
    */
   private int camIndex;
   private ArrayList cameras = new ArrayList();
   private String extension;
   private int frameRate;
   private boolean enabled;
   private boolean selected;
   /**
    * When overwrite is true, which is the default, startExport replaces an existing output file
    * without asking.
    */
   private boolean overwrite = true;
   private c_2 ffmpeg = null;
   private f_2 ffprobe = null;
   private String outputName;
   private File outputFile;

   public final void addListener(ExportTableModel listener) {
      this.changeSupport.addPropertyChangeListener(listener);
   }

   public final void removeListeners() {
      PropertyChangeListener[] listeners;
      // getPropertyChangeListeners returns a new array, so removing listeners inside the loop does
      // not disturb the iteration.
      int count = (listeners = this.changeSupport.getPropertyChangeListeners()).length;

      for(int index = 0; index < count; ++index) {
         PropertyChangeListener listener = listeners[index];
         this.changeSupport.removePropertyChangeListener(listener);
      }

   }

   public ExportTask(String exportName, ArrayList recordings, ArrayList cameras, File outputDir, String extension, int frameRate, boolean enabled) {
      this.exportName = exportName;
      this.recordings = recordings;
      this.outputDir = outputDir;
      this.camIndex = 1;
      this.cameras = cameras;
      this.extension = extension;
      this.frameRate = frameRate;
      this.enabled = true;
      this.recordingCount = recordings.size();
      this.completedCount = 0;
      // Status 1 has an empty name, so a new task shows a blank status cell until it is started.
      this.status = 1;
   }

   public final int getRecordingCount() {
      return this.recordingCount;
   }

   public final float getProgress() {
      // Percentage of recordings finished; for example, 1 of 4 gives 25.0. An empty recording list
      // gives 0/0, which is NaN in float arithmetic.
      return (float)this.completedCount / this.recordingCount * 100.0F;
   }

   public final int getStatus() {
      return this.status;
   }

   public final void cancel() {
      // The event fires before the field is assigned, so listeners see the previous code as the
      // old value. run only sees the new code before its next recording, so an encoding already
      // under way runs to its end.
      this.changeSupport.firePropertyChange("status", this.status, 3);
      this.status = 3;
   }

   public final void startExport() {
      File infoFile = new File(MainApp.getInstance().getDataDirPath() + "/" + ((File)this.recordings.get(0)).getName() + ".txt");
      String recordingName;
      if((recordingName = FileUtils2.readJsonString(infoFile, "recordingname")) != null && !recordingName.equals("")) {
         // The name is built from the info file's recording name, or else from the formatted first
         // recording name. _cam, the camera number and the extension are appended, and the result
         // goes through sanitizeFileName with "_".
         this.outputName = FileUtils2.sanitizeFileName(recordingName + "_cam" + this.camIndex + "." + this.extension, "_");
      } else {
         this.outputName = FileUtils2.sanitizeFileName(FileUtils2.formatMatchName(((File)this.recordings.get(0)).getName()) + "_cam" + this.camIndex + "." + this.extension, "_");
      }

      this.outputFile = this.outputName != null?new File(this.outputDir + "/" + this.outputName):null;
      // With overwrite on, a missing file or a null name skips the dialog, and a null name then
      // ends the call. With overwrite off and an existing file, the user must answer Yes, or the
      // call returns before any status change.
      if(this.overwrite || this.outputFile == null || !this.outputFile.exists()) {
         if(this.outputFile == null) {
            return;
         }
      } else if(JOptionPane.showConfirmDialog(MainApp.getInstance().getBrowserWindow(), "Do you really want to overwrite \'" + this.outputFile + "\' ?", "File already exists", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
         System.out.println("Export aborted: " + this.outputName);
         return;
      }

      // A completed or failed task starts again from zero. A cancelled one was already reset to
      // zero at the end of run.
      if(this.status == 2 || this.status == 4) {
         this.completedCount = 0;
      }

      // Progress is announced before the status changes to exporting. The encoding then runs on a
      // new thread, so this call returns at once.
      this.changeSupport.firePropertyChange("progress", Float.valueOf(this.lastProgress), Float.valueOf(this.getProgress()));
      this.lastProgress = this.getProgress();
      this.changeSupport.firePropertyChange("status", this.status, 0);
      this.status = 0;
      new Thread(this).start();
   }

   public final void run() {
      DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss-SSS");
      ArrayList exportedFiles = new ArrayList();
      File tmpDir;
      // Creates the shared temporary folder under the data directory when it is absent. If a plain
      // file already has that name, mkdirs leaves it in place.
      if(!(tmpDir = new File(MainApp.getInstance().getDataDirPath() + File.separator + "video_export_tmp")).exists() || tmpDir.isFile()) {
         tmpDir.mkdirs();
      }

      // List of the temporary videos, used as input for the concat step
      File listFile = new File(tmpDir + File.separator + this.exportName + ".txt");
      // A leftover list for the same export name is emptied, so only this run's videos get joined.
      if(listFile.exists()) {
         try {
            listFile.delete();
            listFile.createNewFile();
            System.out.println("Exports TXT file replaced");
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      Iterator iterator = this.recordings.iterator();

      while(iterator.hasNext()) {
         File recording = (File)iterator.next();
         // Cancellation is checked once per recording, before any work on that recording begins.
         if(this.status == 3) {
            break;
         }

         String name = recording.getName();
         if(this.outputName.equals("")) {
            File infoFile = new File(MainApp.getInstance().getDataDirPath() + "/" + name + ".txt");
            String recordingName;
            if((recordingName = FileUtils2.readJsonString(infoFile, "recordingname")) != null && !recordingName.equals("")) {
               this.outputName = recordingName;
            }

            this.outputName = FileUtils2.formatMatchName(name);
         }

         String videoName;
         try {
            // The recording folder name is read as a long, converted by VideoUtils.toLocalDateTime
            // and formatted with milliseconds, then the camera tag is added. A name that is not
            // numeric is used as it stands, without the camera tag.
            videoName = VideoUtils.toLocalDateTime(Long.valueOf(name).longValue()).format(formatter);
            videoName = videoName + "_cam" + this.camIndex + "." + this.extension;
         } catch (NumberFormatException e) {
            videoName = name + "." + this.extension;
         }

         try {
            File videoFile;
            // A temporary video with the same name is deleted first; if the delete fails, the
            // error is only logged.
            if((videoFile = new File(tmpDir + File.separator + videoName)).exists()) {
               try {
                  FileUtils.forceDelete(videoFile);
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }

            this.ffmpeg = new c_2(VideoUtils.getFfmpegDir() + File.separator + "bin" + File.separator + "ffmpeg" + VideoUtils.getExeSuffix());
            this.ffprobe = new f_2(VideoUtils.getFfmpegDir() + File.separator + "bin" + File.separator + "ffprobe" + VideoUtils.getExeSuffix());
            // The input is the numbered frame files (1.jpg, 2.jpg and so on) in the camera's
            // subfolder of the recording, passed with -framerate set from frameRate. The output is
            // the temporary video.
            a_2 builder = (new a_2()).a(new String[]{"-framerate"}).a(new String[]{String.valueOf(this.frameRate)}).a(recording.getPath() + File.separator + this.camIndex + File.separator + "%d.jpg").c(tmpDir + "/" + videoName).a(3).a();
            System.out.println("Exporting as video file: " + videoName);
            (new d_2(this.ffmpeg, this.ffprobe)).a(builder).run();
            // Appends a line of the form file '<path>'. The last argument is true once the list
            // already has content.
            FileUtils2.appendText(listFile, "file \'" + tmpDir + File.separator + videoName + "\'", true, !FileUtils2.isFileEmpty(listFile).booleanValue());
            // Recorded so the file can be deleted after the join, whether or not the join
            // succeeds.
            exportedFiles.add(new File(tmpDir + File.separator + videoName));
         } catch (Exception e) {
            e.printStackTrace();
            // A failure on any recording marks the task as Error and stops the loop. The join
            // below is then skipped, because the status is no longer 0.
            this.changeSupport.firePropertyChange("status", this.status, 4);
            this.status = 4;
            break;
         }

         // Progress counts only recordings whose encoding finished without an exception.
         ++this.completedCount;
         this.changeSupport.firePropertyChange("progress", Float.valueOf(this.lastProgress), Float.valueOf(this.getProgress()));
         this.lastProgress = this.getProgress();
      }

      // The join runs only when no recording failed and the task was not cancelled.
      if(this.status == 0) {
         try {
            this.ffmpeg = new c_2(VideoUtils.getFfmpegDir() + File.separator + "bin" + File.separator + "ffmpeg" + VideoUtils.getExeSuffix());
            this.ffprobe = new f_2(VideoUtils.getFfmpegDir() + File.separator + "bin" + File.separator + "ffprobe" + VideoUtils.getExeSuffix());
            // The list file is passed with concat and -safe 0, and -c copy copies the streams
            // unchanged into outputDir/outputName. Both paths are wrapped in double quotes.
            a_2 builder = (new a_2()).b("concat").a(new String[]{"-safe", "0"}).a("\"" + listFile.getAbsolutePath() + "\"").c("\"" + this.outputDir + File.separator + this.outputName + "\"").a(new String[]{"-c"}).a(new String[]{"copy"}).a();
            System.out.println("Merging exports to: " + this.outputName);
            (new d_2(this.ffmpeg, this.ffprobe)).a(builder).run();
            System.out.println("Merging succesful");
         } catch (Exception e) {
            e.printStackTrace();
            this.changeSupport.firePropertyChange("status", this.status, 4);
            this.status = 4;
         }
      }

      // The temporary videos and the list file are removed whatever the outcome; each failed
      // delete is only logged.
      Iterator exportedIterator = exportedFiles.iterator();

      while(exportedIterator.hasNext()) {
         File exported = (File)exportedIterator.next();

         try {
            System.out.println("Deleting: " + exported);
            FileUtils.forceDelete(exported);
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      try {
         FileUtils.forceDelete(listFile);
      } catch (IOException e) {
         e.printStackTrace();
      }

      // Only a run that neither failed nor was cancelled ends as Complete.
      if(this.status == 0) {
         System.out.println("Export of recordings completed.");
         this.changeSupport.firePropertyChange("status", this.status, 2);
         this.status = 2;
      }

      // A cancelled run sets its progress back to zero and announces it, so the row's bar resets.
      if(this.status == 3) {
         this.completedCount = 0;
         this.changeSupport.firePropertyChange("progress", Float.valueOf(this.lastProgress), Float.valueOf(this.getProgress()));
         this.lastProgress = this.getProgress();
      }
   }

   public final void setCamIndex(int camIndex) {
      this.camIndex = camIndex;
   }

   /**
    * Starts a separate single-folder export on its own thread. That export uses no ExportTask
    * instance or its listeners.
    */
   public static void exportVideo(BrowserWindow window, File inputDir, String outputDir, String extension, int frameRate) {
      (new Thread(new VideoExportTask(inputDir, extension, outputDir, window, frameRate))).start();
   }

   public final ArrayList getRecordings() {
      return this.recordings;
   }

   public final boolean isSelected() {
      return this.selected;
   }

   public final void setSelected(boolean selected) {
      this.selected = selected;
   }

   public final ArrayList getCameras() {
      return this.cameras;
   }

   public final void setOverwrite(boolean overwrite) {
      this.overwrite = overwrite;
   }
}
