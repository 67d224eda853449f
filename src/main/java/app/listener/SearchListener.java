package app.listener;

import android.os.Bundle;

/**
 * POI 검색 결과 수신 리스너.
 */
public interface SearchListener {

    /**
     * 검색이 시작되었을 때 호출됩니다.
     */
    void onSearchStarted();

    /**
     * 검색 결과 그룹을 사용할 수 있게 되었을 때 호출됩니다.
     */
    void onAvailableGroup();

    /**
     * 검색 오류가 발생했을 때 호출됩니다.
     *
     * @param err 오류 코드
     */
    void onSearchError(int err);

    /**
     * 검색이 종료되었을 때 호출됩니다.
     *
     * @param extra 검색 완료 부가 정보가 담긴 Bundle
     */
    void onSearchEnded(Bundle extra);
}
