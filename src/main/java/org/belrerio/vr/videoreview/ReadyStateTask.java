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
		long start = System.currentTimeMillis();
		while (this.owner.activeCaptureCount() > 0) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) { }
			start = System.currentTimeMillis();
		}
		
		this.owner.showIdleState();
		this.owner.previewCamera(null, false, true);
		this.owner.update();
		this.owner.recordingScroll.setEnabled(true);
		this.owner.recordingTree.setEnabled(true);
		this.owner.camera1.enableControls();
		this.owner.camera2.enableControls();
		this.owner.camera3.enableControls();
		this.owner.camera4.enableControls();
		for (int i = 0; i < this.owner.menuBar.getMenuCount(); i++) {
			this.owner.menuBar.getMenu(i).setEnabled(true);
        }
		this.owner.camera1.getOptionsButton().setEnabled(this.owner.camera1.getSelectedDeviceIndex() != 0);
		this.owner.camera2.getOptionsButton().setEnabled(this.owner.camera2.getSelectedDeviceIndex() != 0);
		this.owner.camera3.getOptionsButton().setEnabled(this.owner.camera3.getSelectedDeviceIndex() != 0);
		this.owner.camera4.getOptionsButton().setEnabled(this.owner.camera4.getSelectedDeviceIndex() != 0);
		this.owner.setFieldAsync("");
		if (Settings.getInstance().getBoolean("match_info")) {
			MainApp.getInstance();
    		MainApp.getInstance().resetMatchInfo();
    		MainApp.getInstance().setMatchInfoText("");
    		MainApp.getInstance().setNameA(MainApp.getInstance().getNextNameA());
    		MainApp.getInstance().setNameB(MainApp.getInstance().getNextNameB());
    		MainApp.getInstance().setNatA(MainApp.getInstance().getNextNatA());
    		MainApp.getInstance().setNatB(MainApp.getInstance().getNextNatB());
    		MainApp.getInstance().setMatchId(MainApp.getInstance().getNextMatchId());
			MainApp.getInstance().getLogger().info("BROWSER WINDOW: getArrivedJson "+MainApp.getInstance().getArrivedJson());
			if (MainApp.getInstance().getArrivedJson() != null) {
				JsonElement jmatchinfo = MainApp.getInstance().getArrivedJson();
				MainApp.getInstance().getLogger().info("MATCH_INFO_SOURCE_SYSTEM: "+Settings.getInstance().getString("match_info_source_system"));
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
			MainApp.getInstance();
			MainApp.getInstance().resetGameState();
			MainApp.getInstance().setGameStateText("");
			if (!MainApp.getInstance().getGameState().isEmpty()) {
				this.owner.restoreGameState(MainApp.getInstance().getGameState());				
			}
    		this.owner.setPanelLabel(1, "", null, null);	
		}		
	}
}
