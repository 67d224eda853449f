package com.selbetix.obn.rg.ko;

import app.api.RouteGuidance;

import app.listener.RouteGuidanceListener;
import app.listener.TTSListener;

import com.selbetix.obn.rg.RGDrivingStatus;
import com.selbetix.obn.rg.RGHighwayInfo;

import java.util.HashMap;

/**
 * 한국 음성엔진 적용시 추가 함수 
 */
public interface IRGControllerInternal extends RouteGuidance {
	
	/**
	 * Every method here restates one from RouteGuidance except getCurrentRPOption, so
	 * implementations must satisfy both contracts.
	 */
	@Override
	void addListener(RouteGuidanceListener listener);
	
	@Override
	void removeListener(RouteGuidanceListener listener);
	
	/** 경로 안내 초기화 */
	@Override
	void clearRG();
	
	@Override
	void notifyAllInfo();
	
	@Override
	void notifyCongestionInfo();
	
	
	/// volume : 볼륨 크기(0~10), 음소거=0
	/// 이 값을 기본으로 0%~100%볼륨을 결정한다.
	@Override
	void setVolume(int volume);
	/// ret : 볼륨 크기(0~10), 음소거=0
	/// 이 값을 기본으로 0%~100%볼륨을 결정한다.
	@Override
	int getVolume();
	///	Mute Sound On/Off
	@Override
	void setVolumeMute(boolean bSetMute);
	
	///	Mute Sound On/Off get
	@Override
	boolean isVolumeMute();
	
	@Override
	void notifyTurnInfo();
	
	@Override
	void notifyRemainInfo();
	
	@Override
	void notifyLaneInfo();
	
	@Override
	void notifySpeedInfo();
	
	@Override
	void notifySafeInfo();
	
	@Override
	void notifyILSInfo();
	
	@Override
	void notifyTurnByTurnListInfo();
	
	@Override
	boolean hasRouteInfo();
	
	@Override
	void notifyHighwayInfo();
	
	@Override
	boolean isOnHighway();
	
	@Override
	public RGHighwayInfo[] getHighwayItems();
	
	@Override
	public void hideCurrentILS();
	
	@Override
	public void playEffectSound(String filePath);	
	
	@Override
	public void forceArriving();
	
	@Override
	public void notifyWaypoint();
	
	@Override
	public void playTTSText(String text, TTSListener listener);
	
	@Override
	public void stopTTS();
	
	@Override
	public RGDrivingStatus getDrivingStatus();
	
	/**
	 * @return 현재 RP옵션
	 */
	public HashMap<String, Object> getCurrentRPOption();
}
