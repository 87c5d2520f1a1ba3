/*
 * Returns the browser window to its ready state after a recording. It waits until no captures are
 * active, then shows the idle state, reloads the recordings list and re-enables the tree, camera
 * controls and menus. Depending on the match_info and swiss_timing settings, it then refreshes
 * match data or game state, stores match info in the stats file and clears panel label 1. The
 * polling blocks whichever thread runs this task.
 */
package org.belrerio.vr.videoreview;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.belrerio.vr.app.startup.MainApp;
import org.belrerio.vr.util.FileUtils2;
import org.belrerio.vr.videoreview.settings.Settings;

final class ReadyStateTask implements Runnable {
	
	private BrowserWindow owner;
	
	ReadyStateTask(BrowserWindow owner) {
        this.owner = owner;
	}
	
	@Override
	public final void run() {
		// Polls every 100 ms. An interrupt is swallowed and polling goes on, so the loop ends only
		// when activeCaptureCount reaches 0.
		while (this.owner.activeCaptureCount() > 0) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) { }
		}
		
		this.owner.showIdleState();
		this.owner.reloadRecordings(null, false, true);
		this.owner.updatePanels();
		this.owner.recordingScroll.setEnabled(true);
		this.owner.recordingTree.setEnabled(true);
		this.owner.camera1.updateControlsEnabled();
		this.owner.camera2.updateControlsEnabled();
		this.owner.camera3.updateControlsEnabled();
		this.owner.camera4.updateControlsEnabled();
		for (int i = 0; i < this.owner.menuBar.getMenuCount(); i++) {
			this.owner.menuBar.getMenu(i).setEnabled(true);
        }
		// Option buttons stay disabled for panels whose camera index is 0 and are enabled for any
		// other index.
		this.owner.camera1.getOptionsButton().setEnabled(this.owner.camera1.getCameraIndex() != 0);
		this.owner.camera2.getOptionsButton().setEnabled(this.owner.camera2.getCameraIndex() != 0);
		this.owner.camera3.getOptionsButton().setEnabled(this.owner.camera3.getCameraIndex() != 0);
		this.owner.camera4.getOptionsButton().setEnabled(this.owner.camera4.getCameraIndex() != 0);
		this.owner.setFieldAsync("");
		if (Settings.getInstance().getBoolean("match_info")) {
    		MainApp.getInstance().resetMatchInfo();
    		MainApp.getInstance().setMatchInfoText("");
    		// After the reset, the red/blue names, nationalities and match number are copied into
    		// the A/B fields and the match id. The Daedo branch below writes these values.
    		MainApp.getInstance().setNameA(MainApp.getInstance().getRedName());
    		MainApp.getInstance().setNameB(MainApp.getInstance().getBlueName());
    		MainApp.getInstance().setNatA(MainApp.getInstance().getRedNationality());
    		MainApp.getInstance().setNatB(MainApp.getInstance().getBlueNationality());
    		MainApp.getInstance().setMatchId(MainApp.getInstance().getMatchNumber());
			MainApp.getInstance().getLogger().info("BROWSER WINDOW: getArrivedJson "+MainApp.getInstance().getMatchInfo());
			if (MainApp.getInstance().getMatchInfo() != null) {
				JsonElement jmatchinfo = MainApp.getInstance().getMatchInfo();
				MainApp.getInstance().getLogger().info("MATCH_INFO_SOURCE_SYSTEM: "+Settings.getInstance().getString("match_info_source_system"));
				// SET data is written to the stats file unchanged. For Daedo TkStrike, the NameA,
				// NameB, NatA and NatB properties are overwritten first; getAsJsonObject returns
				// the same object, so the stored match info itself changes. Any other source
				// writes nothing.
				switch (Settings.getInstance().getString("match_info_source_system")) {
	                case "SET":
		            	FileUtils2.writeJsonElement(this.owner.statsFile, "matchinfo", jmatchinfo, true);
        				break;
	                case "Daedo TkStrike":
			            JsonObject jResult = jmatchinfo.getAsJsonObject();
	                    jResult.addProperty("NameA", MainApp.getInstance().getNameA());
			            jResult.addProperty("NameB", MainApp.getInstance().getNameB());
			            jResult.addProperty("NatA", MainApp.getInstance().getNatA());
			            jResult.addProperty("NatB", MainApp.getInstance().getNatB());
						FileUtils2.writeJsonElement(this.owner.statsFile, "matchinfo", jmatchinfo, true);
					default:
	            }			
			}
			//clear current match-info
    		this.owner.setPanelLabelBg(1, "", null, null);			
		}
		if (Settings.getInstance().getBoolean("swiss_timing")) {
			MainApp.getInstance().resetGameState();
			MainApp.getInstance().setGameStateText("");
			if (!MainApp.getInstance().getGameState().isEmpty()) {
				this.owner.applyMetadata(MainApp.getInstance().getGameState());				
			}
    		this.owner.setPanelLabel(1, "", null, null);	
		}		
	}
}
