package app.listener;

/**
 * 다운로드 상태 이벤트 리스너.
 * <p>
 * 데이터 다운로드 진행 상황 및 완료 결과를 수신합니다.
 */
public interface DownloadListener {

    /**
     * 다운로드가 시작되었을 때 호출됩니다.
     *
     * @param type  상품 유형
     * @param index 패킹 파일 인덱스
     */
    void onDownloadStarted(int type, int index);

    /**
     * 다운로드 진행률이 변경되었을 때 호출됩니다.
     *
     * @param type     상품 유형
     * @param index    패킹 파일 인덱스
     * @param progress 진행률
     */
    void onDownloadProgressChanged(int type, int index, int progress);

    /**
     * 다운로드가 완료되었을 때 호출됩니다. 성공/실패 여부와 오류 코드를 전달합니다.
     *
     * @param type          상품 유형
     * @param index         패킹 파일 인덱스
     * @param isSuccessed   다운로드 성공 여부
     * @param nErrorCode    오류 코드
     */
    void onDownloadCompleted(int type, int index, boolean isSuccessed, int nErrorCode);

    /**
     * 다운로드 중 연결이 끊겼을 때 호출됩니다.
     *
     * @param type     상품 유형
     * @param index    패킹 파일 인덱스
     * @param nErrCode 연결 끊김 오류 코드
     */
    void onDownloadConnectionLost(int type, int index, int nErrCode);

    /**
     * 다운로드된 파일의 설치가 진행 중일 때 호출됩니다.
     *
     * @param type      상품 유형
     * @param index     패킹 파일 인덱스
     * @param isSuccess 설치 성공 여부
     */
    void onDownloadInstalling(int type, int index, boolean isSuccess);

    /**
     * 다운로드가 취소되었을 때 호출됩니다.
     *
     * @param type  상품 유형
     * @param index 패킹 파일 인덱스
     */
    void onDownloadCancel(int type, int index);

    /**
     * 다운로드된 파일이 삭제되었을 때 호출됩니다.
     *
     * @param type  상품 유형
     * @param index 패킹 파일 인덱스
     */
    void onDownloadDeleted(int type, int index);
}
