/*
 * Hosts a SimulControl panel and connects it to the engine's SimulationControl. Panel actions
 * arrive through the SimulControlListener callbacks and become controller calls. Total-remaining
 * route guidance updates drive the progress bar. Navigation mode changes start or stop the
 * simulation and show or hide the panel. onCreateView copies the controller's state into the panel
 * and registers the listeners, and onDestroyView unregisters them and drops the references. The
 * fragment keeps its own copies of speed and repeat mode so they can be reapplied when a run
 * starts again.
 */
package com.selbetix.obn.ui.simul;

import app.api.RouteGuidance;
import app.api.SimulationControl;
import app.listener.RouteGuidanceListener;
import app.calvevel.EngineManager;
import app.calvevel.NavigationManager;
import com.selbetix.calvevel.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selbetix.obn.common.Waypoint;
import com.selbetix.obn.rg.RGCongestionInfo;
import com.selbetix.obn.rg.RGHighWayRemainInfo;
import com.selbetix.obn.rg.RGHighwayInfo;
import com.selbetix.obn.rg.RGILSInfo;
import com.selbetix.obn.rg.RGLaneInfo;
import com.selbetix.obn.rg.RGMapSafeIconInfo;
import com.selbetix.obn.rg.RGRemainInfo;
import com.selbetix.obn.rg.RGSafeInfo;
import com.selbetix.obn.rg.RGTurnByTurnItemInfo;
import com.selbetix.obn.rg.RGTurnPointInfo;
import com.selbetix.obn.ui.base.BaseFragment;

import java.util.HashMap;

public class SimulFragment extends BaseFragment implements RouteGuidanceListener, NavigationManager.NaviModeListener, SimulControl.SimulControlListener, NavigationManager.MapControlStateListener { /**
	 * NMEA 모의주행 시작 여부
	 */
	private boolean nmeaSimulStarted = false;

	/**
	 * 모의주행 시뮬레이션 제어기 참조 객체
	 */
	protected SimulationControl mSimulController;

	/**
	 * 경로안내 제어기 참조 객체
	 */
	protected RouteGuidance		mRGController;

	/**
	 * 모의주행 제어 패널 참조 객체
	 */
	protected SimulControl		mSimulControl;

	/**
	 * 네비게이션 매니저 인스턴스
	 */
	private NavigationManager naviManager;
	/**
	 * NMEA 모의주행 정보 저장
	 */
	HashMap nmeaParams;

	/**
	 * 모의주행 재생속도
	 */
	private int simulSpeed;

	/**
	 * 모의주행 반복 모드 여부
	 */
	private boolean repeatMode;

	/**
	 * Told when a mode change stops a running simulation and when the panel's close button is
	 * clicked.
	 */
	private SimulFragmentListener fragmentListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.simul_fragment , container, false);

		// 모의주행 시뮬레이션 제어기 가져오기
		mSimulController = EngineManager.getInstance().getSimulController();

		// The inflated layout must contain the panel under this id, because the cast and the
		// listener call follow without a check.
		mSimulControl = (SimulControl)rootView.findViewById(R.id.id_simul_fragment_simul_control);
		mSimulControl.setSimulControlListener(this);

		// Paused is checked before running, so it takes precedence. Without a controller, the
		// panel starts as stopped.
		int status = SimulControl.SIMUL_STATUS_STOP;

		if (mSimulController != null) {
			if (mSimulController.isPaused()) {
				status = SimulControl.SIMUL_STATUS_PAUSE;
			} else if (mSimulController.isSimulRunning()) {
				status = SimulControl.SIMUL_STATUS_PLAY;
			}
			simulSpeed = mSimulController.getCurrentSpeed();
			repeatMode = mSimulController.isRepeatMode();
		}
		naviManager = NavigationManager.getInstance();
		// setCurrentState redraws without notifying, so copying the controller's state into the
		// panel sends no commands back to the controller.
		mSimulControl.setCurrentState(status, simulSpeed, repeatMode, naviManager.isSimulLayoutCollapsed());

		mRGController = EngineManager.getInstance().getRGController();
		if (mRGController != null) {
			mRGController.addListener(this);
		}

		naviManager.addNaviModeListener(this);
		naviManager.addMapControlStateListener(this);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Undoes the registrations made in onCreateView. With naviManager null, the callbacks that
		// check it do nothing afterwards.
		super.onDestroyView();

		if (mRGController != null) {
			mRGController.removeListener(this);
		}
		mRGController = null;
		mSimulController = null;

		if (naviManager != null) {
			naviManager.removeNaviModeListener(this);
			naviManager.removeMapControlStateListener(this);
		}
		naviManager = null;
	}

	/**
	 * NMEA 모의주행 설정
	 */
	public synchronized void startNMEASimul(String nmeaFile, boolean drEnabled) {
		// Any current run is stopped first. nmeaParams must be filled before the panel's
		// startSimul, because that call fires onSimulStatusChanged(PLAY), which may start the
		// controller with these parameters. The panel starts only if it is in STOP.
		if (mSimulControl != null && mSimulController != null) {

			mSimulController.stopSimul();
			mSimulControl.setVisibility(View.VISIBLE);
			simulSpeed = mSimulController.getCurrentSpeed();
			nmeaParams = new HashMap();
			nmeaParams.put("NMEA_FILE", nmeaFile);
			nmeaParams.put("NMEA_DR", drEnabled);

			mSimulControl.startSimul();
			mSimulController.changeRepeat(repeatMode);
			// While this flag is set, onNaviModeChanged ignores mode changes. stopSimulControl
			// clears it.
			nmeaSimulStarted = true;
		}
	}

	/**
	 * 모의주행 시작
	 */
	private synchronized void resumeSimul() {
		// The panel's startSimul reports PLAY to onSimulStatusChanged. setCurrentSpeed then only
		// redraws the stored speed, and the collapsed flag is cleared to match the panel being
		// forced open.
		if (mSimulController != null && mSimulControl != null) {
			mSimulControl.startSimul();
			mSimulControl.setCurrentSpeed(simulSpeed);
			naviManager.setSimulLayoutCollapsed(false);
		}
	}

	/**
	 * 모의주행 중지
	 */
	private synchronized void stopSimulControl() {
		// The panel reports STOP, which calls naviManager.stopSimul, only if it was not already
		// stopped.
		if (mSimulControl != null) {
			mSimulControl.stopSimul();
		}
		nmeaSimulStarted = false;
	}


	@Override
	public void onMapControlStateChanged(boolean visible) {
		// Reapplies the visibility rule with the new map-control state and the current mode and
		// car sync.
		if (naviManager != null) {
			updateSimulVisibility(naviManager.getNaviMode(), visible, naviManager.isCarSync());
		}
	}

	@Override
	public void onAddressChanged(int infoType, String text) {

	}

	@Override
	public void onArrived(int poiType, int finalPoiType) {

	}

	@Override
	public void onCongestionInfoChanged(RGCongestionInfo info) {

	}

	@Override
	public void onDerouting() {

	}

	@Override
	public void onHighWayInfoChanged(RGHighwayInfo[] infos) {

	}

	@Override
	public void onHighWayRemainInfoChanged(RGHighWayRemainInfo infos) {

	}

	@Override
	public void onILSInfoChanged(RGILSInfo info) {

	}

	@Override
	public void onLaneInfoChanged(RGLaneInfo info) {

	}

	@Override
	public void onRGStarting() {

	}

	@Override
	public void onRGVoiceStateChanged(int voiceType, int voiceId, boolean state) {

	}


	@Override
	public void onSafeIconOnMapChanged(RGMapSafeIconInfo info) {

	}

	@Override
	public void onSafeInfoChanged(RGSafeInfo info) {

	}

	@Override
	public void onSimulStopButtonClicked() {

	}

	@Override
	public void onSpeedChanged(int speed) {

	}

	@Override
	public void onTotalRemainInfoChanged(RGRemainInfo info) {
		// The controller's ratio is in percent. updateProgress scales it by 10 for the 0 to 1000
		// bar, so for example ratio 42.3 becomes progress 423.
		if (mSimulControl != null && mSimulController != null) {
			mSimulControl.updateProgress(mSimulController.getCurRatio());
		}
	}

	@Override
	public void onTurnByTurnListChanged(RGTurnByTurnItemInfo[] list) {

	}

	@Override
	public void onTurnPointChanged(RGTurnPointInfo nearest, RGTurnPointInfo secondNearest) {

	}

	@Override
	public void onWaypointArrived(int index, Waypoint waypoint) {

	}

	@Override
	public boolean onWaypointArriving(int index, Waypoint waypoint, int distance) {
		return false;
	}

	@Override
	public void onNaviModeChanged(int naviMode) {
		// While an NMEA run is active, mode changes neither move the panel nor stop the run.
		if (nmeaSimulStarted) {
			return;
		}
		if (naviManager != null) {
			updateSimulVisibility(naviMode, naviManager.isMapControlVisible(), naviManager.isCarSync());
		}
		// When the simulation mode starts fresh, speed is reset to normal.
		if (naviMode == NavigationManager.NAVI_MODE_SIMUL) {
			// Only a controller that is not already running is restarted. Speed and repeat are
			// pushed to it after the panel has reported PLAY.
			if  (mSimulController != null && !mSimulController.isSimulRunning()) {
				simulSpeed = SimulControl.SIMUL_SPEED_NOMAL;
				resumeSimul();
				mSimulController.changeSpeed(simulSpeed);
				mSimulController.changeRepeat(repeatMode);
			}
		} else {
			// On leaving simulation mode, the panel is always stopped. The controller is stopped,
			// and the fragment listener told, only if the controller was running.
			stopSimulControl();
			if (mSimulController != null && mSimulController.isSimulRunning()) {
				mSimulController.stopSimul();
				if (fragmentListener != null ) {
					fragmentListener.onStopSimul();
				}
			}
		}
	}

	private void updateSimulVisibility(int naviMode, boolean mapControlVisible, boolean carSyncOn) {
		if (mSimulControl == null) {
			return;
		}
		// The panel shows only in simulation mode, and only when the map controls are hidden or
		// car sync is off. Example: simulation mode with map controls visible and car sync on
		// gives GONE.
		if (naviMode == NavigationManager.NAVI_MODE_SIMUL && (!mapControlVisible || !carSyncOn)) {
			mSimulControl.setVisibility(View.VISIBLE);
		} else {
			mSimulControl.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSimulCloseButtonClicked() {
		if (fragmentListener != null) {
			fragmentListener.onCancelSimulButtonClicked();
		}
	}

	@Override
	public void onSimulLayoutCollapsed(boolean collapsed) {
		// Uses getInstance instead of the field, so this still works after onDestroyView has
		// cleared naviManager.
		NavigationManager.getInstance().setSimulLayoutCollapsed(collapsed);
	}

	@Override
	public void onSimulPosChanged(float pos) {
		if (mSimulController != null) {
			// pos is the panel's percent value, 0 to 100 in steps of 0.1.
			mSimulController.changePos(pos);
		}
	}

	@Override
	public void onSimulRepeatChanged(boolean repeat) {
		// The local copy is updated only when a controller accepted the change.
		if (mSimulController != null) {
			mSimulController.changeRepeat(repeat);
			repeatMode = repeat;
		}
	}

	@Override
	public void onSimulSpeedChanged(int speed) {
		// Stored even without a controller, so a later resume or restart uses it.
		simulSpeed = speed;
		if (mSimulController != null) {
			mSimulController.changeSpeed(speed);
		}
	}

	@Override
	public void onSimulStatusChanged(int status) {
		if (mSimulController != null) {
			switch(status) {
			case SimulControl.SIMUL_STATUS_PLAY:
				// A ratio in (0, 100] means a run is under way, so only the speed is reapplied.
				// Otherwise the run restarts from the beginning with nmeaParams. Example: ratio 0
				// restarts, while ratio 55 only changes speed.
				float curRatio = mSimulController.getCurRatio();
				if (curRatio > 0.0f && curRatio <= 100.0f) {
					mSimulController.changeSpeed(simulSpeed);
				} else {
					mSimulController.stopSimul();
					mSimulController.startSimul(nmeaParams);
				}
				break;
			case SimulControl.SIMUL_STATUS_PAUSE:
				mSimulController.pauseSimul();
				break;
			case SimulControl.SIMUL_STATUS_STOP:
				// Stopping goes through the navigation manager rather than the controller
				// directly.
				naviManager.stopSimul();
				break;
			}
		}
	}

	/**
	 * Last repeat mode the controller accepted, or the value read from it when the view was
	 * created.
	 */
	public boolean isRepeatMode() {
		return repeatMode;
	}

	public void setSimulFragmentListener(SimulFragmentListener fragmentListener) {
		this.fragmentListener = fragmentListener;
	}

	/**
	 * onStopSimul fires when a mode change stops a running simulation. onCancelSimulButtonClicked
	 * fires when the panel's close button is clicked.
	 */
	public interface SimulFragmentListener {
		void onStopSimul();
		void onCancelSimulButtonClicked();
	}
}
