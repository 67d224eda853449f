/*
 * Shows congestion ahead on the route as a full popup or a collapsed mini popup. A route-guidance
 * listener decides whether congestion is active and plays a voice prompt on entering it.
 * updateVisibility chooses which control appears, and only while the map follows the car. A full
 * popup collapses to the mini one after a delay, when the map is moved, or when tapped, and a tap
 * toggles between the two. Visible state can be handed in before view creation through
 * setRGCongetionStatus and read back through getRGCongetionStatus.
 */
package com.selbetix.obn.ui.rg;

import com.selbetix.calvevel.R;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.calvevel.NavigationManager;
import app.listener.RouteGuidanceAdapter;
import app.listener.RouteGuidanceListener;
import com.selbetix.obn.rg.RGCongestionInfo;
import com.selbetix.obn.ui.base.BaseFragment;
import app.calvevel.EngineManager;
import app.api.RouteGuidance;
import app.api.SettingsStore;

/**
 * 경로 안내 중 정체 구간 정보를 팝업 / 미니 팝업으로 표시하는 Fragment.
 */
public class RGCongestionFragment extends BaseFragment implements View.OnClickListener,
    NavigationManager.MapHorizontalPositionListener,
    NavigationManager.NaviModeListener,
    NavigationManager.MapCarSyncListener {


  private RouteGuidance rgController;

  private RGCongestionControl congestionControl;
  private RGCongestionMiniControl congestionMiniControl;
  // 탭에 의한 팝업/ 미니 팝업간의 토글시 다시 표시를 결정하기 위해 필요한 값
  // setVisibility() 를 하고 const 를 보지 않고 해당 변수를 보고 판단해야한다.
  private boolean showMini = false;
  /**
   * visible means congestion should be displayed regardless of car sync. inCongestion holds the
   * Entered flag of the last accepted report.
   */
  private boolean visible = false;
  private boolean inCongestion = false;

  Handler handler = new Handler();

  // 지도 차량동기화 상태를 설정, 동기화 상태에서만 정체구간에 대한 표시를 한다.
  private boolean carSynced = true;

  /**
   * Read only in onCreateView, so it must be set before the view is created to take effect.
   */
  CongestionStatus savedStatus = null;

  private RouteGuidanceListener congestionListener = new RouteGuidanceAdapter() {
    @Override
    public void onCongestionInfoChanged(RGCongestionInfo congestionInfo) {
      super.onCongestionInfoChanged(congestionInfo);

      // A null report, a report without congestion, or a start more than 5000 away clears all
      // state, so the next qualifying report begins again with the full popup.
      if (congestionInfo == null || !congestionInfo.HasCongestion || congestionInfo.RemainDistanceToStart > 5000) {
        congestionControl.setVisibility(View.GONE);
        congestionMiniControl.setVisibility(View.GONE);
        visible = false;
        inCongestion = false;
        return;
      }

      // 표시 UI가 없는 상태.
      if (!visible) {
        // A first qualifying report opens the full popup without a voice prompt. Its Entered flag
        // is stored below, so a report that is already Entered announces nothing.
        Log.w("RGCongestion", "Step 1 " + congestionInfo.toString());
        visible = true;
        updateVisibility(false);
      } else {

        // 지난번 상태도 Enter이고, 현재 상태도 Enter라면 이벤트를 발생할 필요가 없게 됨.
        if (!inCongestion && congestionInfo.Entered) {

          Log.w("RGCongestion", "Step 2 " + congestionInfo.toString());

          // The prompt plays only when the voice index setting is 1. The control gets the new info
          // first so its message reflects this report rather than the previous one.
          SettingsStore settingController = EngineManager.getInstance().getSettingController();
          if (settingController != null) {
            int voiceIndex = settingController.getIntValue("SETTING_RG_VOICE_INDEX", 0);

            if (voiceIndex == 1) {
              congestionControl.setCongestionInfo(congestionInfo);
              String message = congestionControl.getVoiceMessasge();
              if (!TextUtils.isEmpty(message)) {
                rgController.playTTSText(message, null);
              }
            }
          }

          // Entering congestion reopens the full popup even if the user had collapsed it.
          updateVisibility(false);
        }
      }

      // Recorded on every accepted report, so a later Entered only counts as new after a report
      // with Entered false.
      inCongestion = congestionInfo.Entered;

      congestionMiniControl.setCongestionInfo(congestionInfo);
      congestionControl.setCongestionInfo(congestionInfo);
    }
  };

  private void updateVisibility(boolean mini) {
    // While the ILS or the TBT list is showing, any request becomes the mini popup.
    if ( NavigationManager.getInstance().getILSShowing() || NavigationManager.getInstance().getTBTListShowing()) {
      mini = true;
      showMini = true;
    }

    // Both controls stay hidden unless the map follows the car and congestion is active. showMini
    // is still recorded, so onMapCarSync later restores the right control.
    if ( carSynced && visible) {
      congestionMiniControl.setVisibility(mini ? View.VISIBLE : View.GONE);
      congestionControl.setVisibility(mini ? View.GONE : View.VISIBLE);
    }
    else {
      congestionMiniControl.setVisibility(View.GONE);
      congestionControl.setVisibility(View.GONE);
    }

    // 팝업을 표시한 경우 일정 시간 후 미니 팝업으로 전환한다.
    if ( !mini ) {
      // Scheduled even when nothing is displayed. After 7000 ms the runnable calls
      // updateVisibility(true), turning a full popup into the mini one.
      handler.postDelayed( autoHideRunnable, 7000);
    }

    showMini = mini;
  }

  Runnable autoHideRunnable = new Runnable() {
    @Override
    public void run() {
      updateVisibility( true);
    }
  };

  // 팝업, 미니팝업의 열린 상태를 저장하기 위해 사용.
  public static class CongestionStatus {
    public boolean isVisible;
    public boolean isShowMini;
    public boolean inCongestion;
  }




  // 팝업, 미니팝업의 열린 상태를 저장하기 위해 사용됨.
  public CongestionStatus getRGCongetionStatus() {
    // A new snapshot on each call, so later changes do not alter a status already handed out.
    CongestionStatus status = new CongestionStatus();

    status.inCongestion = inCongestion;
    status.isShowMini = showMini;
    status.isVisible = visible;

    return status;
  }

  @Override
  public void onClick(View v) {
    // 자동 전환을 취소하고 팝업 / 미니 팝업을 토글한다.
    handler.removeCallbacks(autoHideRunnable);
    // Because the pending auto-collapse is cancelled first, a user's choice of the full popup is
    // not undone by the timer.
    updateVisibility(!showMini);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.rg_congestion_fragment, container, false);

    congestionControl = root.findViewById(R.id.id_rg_congestion_control);
    congestionControl.setVisibility(View.GONE);
    congestionControl.setOnClickListener(this);

    congestionMiniControl = root.findViewById(R.id.id_rg_congestion_mini_control);
    congestionMiniControl.setVisibility(View.GONE);
    congestionMiniControl.setOnClickListener(this);

    // Restores state handed in through setRGCongetionStatus. Controls are redrawn only when
    // congestion was visible.
    if ( savedStatus != null ) {
      visible = savedStatus.isVisible;
      showMini = savedStatus.isShowMini;
      inCongestion = savedStatus.inCongestion;
      if (visible) {
        updateVisibility(showMini);
      }
    }

    rgController = EngineManager.getInstance().getRGController();
    if (rgController != null) {
      rgController.addListener(congestionListener);
    }

    NavigationManager.getInstance().addMapCenterPositionChangedListener( this);
    NavigationManager.getInstance().addMapCarSyncListener(this);
    NavigationManager.getInstance().addNaviModeListener(this);

    return root;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    // Stops a pending collapse from running against a destroyed view.
    handler.removeCallbacks(autoHideRunnable);

    if (rgController != null) {
      rgController.removeListener(congestionListener);
    }

    NavigationManager.getInstance().removeMapCenterPositionChangedListener(this);
    NavigationManager.getInstance().removeMapCarSyncListener(this);
    NavigationManager.getInstance().removeNaviModeListener(this);
    rgController = null;
  }

  @Override
  public void onMapCarSync(boolean sync) {
    carSynced = sync;
    if ( carSynced ) {
      // Regaining sync shows whichever of the two controls was last chosen. Losing sync only hides
      // them and keeps visible and showMini.
      if (visible) {
        updateVisibility(showMini);
      }
    }
    else {
      congestionControl.setVisibility(View.GONE);
      congestionMiniControl.setVisibility(View.GONE);
    }
  }

  @Override
  public void onMapHorizontalPositionChanged(boolean camerMove) {
    // Only a position change not caused by camera movement collapses a visible full popup.
    if (visible && !camerMove && !showMini)
      updateVisibility( true);
  }

  @Override
  public void onNaviModeChanged(int newNaviMode) {
    Log.e("Congestion", "onNaviModeChanged " + newNaviMode);
    // These modes hide both controls and clear visible but keep inCongestion, so the next
    // qualifying report opens the full popup again.
    if ( newNaviMode == NavigationManager.NAVI_MODE_DEFAULT ||
        newNaviMode == NavigationManager.NAVI_MODE_DEROUTE ||
        newNaviMode == NavigationManager.NAVI_MODE_HOME ) {
      congestionControl.setVisibility(View.GONE);
      congestionMiniControl.setVisibility(View.GONE);
      visible = false;
    }
  }


  // 외부에서 표시 Set
  public void setRGCongetionStatus( CongestionStatus status ) {
    savedStatus = status;
  }

}
