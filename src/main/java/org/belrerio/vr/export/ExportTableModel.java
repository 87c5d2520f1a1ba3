/*
 * Presents a list of ExportTask objects as a Swing table, with one row per task and six fixed
 * columns: display name, recording count, cameras, progress, status name and an editable selection
 * checkbox. Rows come only from the task list, because the overridden row and value methods bypass
 * DefaultTableModel's own storage. addTask registers the model as a listener on each task, so
 * every change a task fires redraws that task's row.
 */
package org.belrerio.vr.export;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JProgressBar;
import javax.swing.table.DefaultTableModel;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.util.FileUtils2;

public final class ExportTableModel extends DefaultTableModel implements PropertyChangeListener {
   private static final String[] columnNames = new String[]{"Match", "Recordings", "Cams available", "Progress", "Status", "Select for export"};
   /**
    * Kept index-aligned with columnNames; getColumnClass and getColumnName look both up by the
    * same column index.
    */
   private static final Class[] columnClasses = new Class[]{String.class, String.class, String.class, JProgressBar.class, String.class, Boolean.class};
   private ArrayList tasks = new ArrayList();

   /**
    * The model is registered before the task is stored, so later changes refresh its row. The
    * insert event uses the new last index; for example, adding a third task reports row 2.
    */
   public final void addTask(ExportTask task) {
      task.addListener(this);
      this.tasks.add(task);
      this.fireTableRowsInserted(this.getRowCount() - 1, this.getRowCount() - 1);
   }

   public final ExportTask getTask(int row) {
      return (ExportTask)this.tasks.get(row);
   }

   public final int getColumnCount() {
      return columnNames.length;
   }

   public final String getColumnName(int column) {
      return columnNames[column];
   }

   public final Class getColumnClass(int column) {
      return columnClasses[column];
   }

   public final int getRowCount() {
      // Returns 0 while tasks is still null. That is the case for any call made from the
      // superclass constructor, which runs before this class's field initializers.
      return this.tasks == null ? 0 : this.tasks.size();
   }

   public final boolean isCellEditable(int row, int column) {
      // Only the selection checkbox can be edited, and setValueAt ignores every other column as
      // well.
      return column == 5;
   }

   public final Object getValueAt(int row, int column) {
      ExportTask task = (ExportTask)this.tasks.get(row);
      switch(column) {
      case 0:
         // Prefer the recording name stored in the recording's info file
         File infoFile = new File(MainApp.getInstance().getDataDirPath() + "/" + ((File)task.getRecordings().get(0)).getName() + ".txt");
         String recordingName;
         // Falls back to a name formatted from the first recording's file name when the info file
         // gives null or an empty string.
         if((recordingName = FileUtils2.readJsonString(infoFile, "recordingname")) != null && !recordingName.equals("")) {
            return recordingName;
         }

         return FileUtils2.formatMatchName(((File)task.getRecordings().get(0)).getName());
      case 1:
         int count = task.getRecordingCount();
         // A count of -1 is shown as an empty cell.
         return count == -1?"":Integer.toString(count);
      case 2:
         String cams = "";

         int camera;
         for(Iterator iterator = task.getCameras().iterator(); iterator.hasNext(); cams = cams + String.valueOf(camera) + ", ") {
            camera = ((Integer)iterator.next()).intValue();
         }

         // Every camera is followed by a comma and a space, so the trailing pair is cut off.
         // Cameras 1 and 3 give "1, 3", and an empty list gives an empty string.
         if(cams.endsWith(", ")) {
            cams = cams.substring(0, cams.length() - 2);
         }

         return cams;
      case 3:
         // The float percentage is boxed to a Float here; ProgressCellRenderer casts the value to
         // Float when it draws the cell.
         return task.getProgress();
      case 4:
         // The status code is used directly as an index, so it must stay within 0 to 4.
         return ExportTask.statusNames[task.getStatus()];
      case 5:
         return Boolean.valueOf(task.isSelected());
      default:
         return "";
      }
   }

   public final void setValueAt(Object obj, int row, int column) {
      if(obj instanceof Boolean && column == 5) {
         ((ExportTask)this.tasks.get(row)).setSelected(((Boolean)obj).booleanValue());
         this.fireTableCellUpdated(row, column);
      }

   }

   public final void propertyChange(PropertyChangeEvent evt) {
      ExportTask exportTaskNotification = (ExportTask)evt.getSource();
      // Any property a task fires, whether progress or status, redraws the whole row of that task,
      // found by its position in the list.
      int taskIndex = this.tasks.indexOf(exportTaskNotification);
      this.fireTableRowsUpdated(taskIndex, taskIndex);
   }

   public final ArrayList getTasks() {
      return this.tasks;
   }
}
