package app.listener;

/**
 * 설정 변경 이벤트 리스너.
 * <p>
 * 설정값이 변경된 경우 알림을 수신하기 위해 사용됩니다.
 */
public interface SettingListener {

    /**
     * 설정값이 변경되었을 때 호출됩니다.
     *
     * @param settingType 변경된 설정 키
     * @param newValue    변경된 설정 값
     */
    void onSettingChanged(String settingType, Object newValue);
}
