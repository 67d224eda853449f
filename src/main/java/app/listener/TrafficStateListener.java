package app.listener;

import android.os.Bundle;

/**
 * 교통 정보 요청 상태 리스너.
 * <p>
 * 교통 정보 검색과 메뉴 요청의 시작과 완료를 Activity/Fragment에 전달하기 위해 사용됩니다.
 */
public interface TrafficStateListener {

    /**
     * 요청이 시작되었을 때 호출됩니다.
     *
     * @param options 요청 옵션 (메뉴 요청은 빈 Bundle)
     */
    void onTrafficRequestStarted(Bundle options);

    /**
     * 요청이 끝났을 때 호출됩니다.
     *
     * @param options    요청 옵션 (메뉴 요청은 빈 Bundle)
     * @param success    성공 여부
     * @param resultCode 결과 코드 (실패 시 -1 또는 엔진 오류 코드)
     * @param extra      부가 값
     */
    void onTrafficRequestCompleted(Bundle options, boolean success, int resultCode, int extra);
}
