package app.listener;

import com.selbetix.obn.common.Weather;

/**
 * 날씨 정보 수신 리스너.
 */
public interface WeatherListener {

    /**
     * 날씨 정보 조회 결과를 받았을 때 호출됩니다.
     *
     * @param result     조회 성공/실패 여부
     * @param weatherRsp 날씨 정보
     */
    void onWeatherInfoReceived(boolean result, Weather weatherRsp);
}
