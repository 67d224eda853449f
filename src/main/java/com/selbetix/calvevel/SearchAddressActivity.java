/*
 * Address search screen that can run in a plain mode or in a pick mode. The static factories build
 * its intent and log a click code. A chosen address opens SearchAddressDetailActivity, with
 * request code 100 in plain mode and REQUEST_FAVORITE_SEARCH_POI in pick mode. Only the pick-mode
 * result is handled: a returned poi_item is handed back to the caller and the screen finishes.
 * onCreate reads the intent extras, applies the picking flags and logs entry, and the loading
 * callbacks switch the progress indicator and the click lock.
 */
package com.selbetix.calvevel;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import app.api.BackOfficeController2;

import com.selbetix.obn.common.Location;
import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.ui.popup.PopupDialogFragment2;
import com.selbetix.obn.ui.search.SearchAddressFragmentActivity;
import app.calvevel.EngineManager;
import app.calvevel.NavigationManager;

/*
 * 내용 : 주소 검색
 */
public class SearchAddressActivity extends SearchAddressFragmentActivity {
    /**
     * location, poiPickingMode and selectButtonString are read from the starting intent in
     * onCreate.
     */
    private String selectButtonString;// pick 모드에서 선택 버튼에 표시할 문자열
    /**
     * True only when selectButtonString equals the favorite_select_address string; it is forwarded
     * to the pick detail intent.
     */
    private boolean pickDetailFlag;
    private Location location;// 거점 위치, 경로점 위치
    private boolean poiPickingMode;// 선택 모드

    /*
        SearchAddressActivity가 "경로점 추가하기" 버튼에 의해 호출된 경우 RP_POINT_TYPE종류가 들어있다.
     */
    public static final String INTENT_CALL_BY_ADD_WAYPOINT_RPPOINTTYPE = "INTENT_CALL_BY_ADD_WAYPOINT_RPPOINTTYPE";
    /**
     * The only request code whose result onActivityResult acts on.
     */
    public static final int REQUEST_FAVORITE_SEARCH_POI = 1003;

    public static Intent getSearchAddressActivityIntent(Context context, Location location)// 주소 검색화면으로의 intent를 리턴함
    {
        // Each factory records click code 20060 when a back office controller is available, then
        // builds the intent.
        if( EngineManager.getInstance().getBackOfficeController() != null ) {
            EngineManager.getInstance().getBackOfficeController().addClickInfo(20060);
        }
        Intent intent = new Intent(context, SearchAddressActivity.class);
        intent.putExtra("location", location);
        return intent;
    }

    public static Intent getSearchAddressPickActivityIntent(Context context/*context*/, Location location/*거점 위치*/, String selectButtonStr/*선택 버튼 문자열*/)// 주소 검색화면으로의 intent를 리턴함
    {
        if( EngineManager.getInstance().getBackOfficeController() != null ) {
            EngineManager.getInstance().getBackOfficeController().addClickInfo(20060);
        }
        Intent intent = new Intent(context, SearchAddressActivity.class);
        // Unlike the plain factory, this one turns on poi_picking_mode and passes the button text
        // that onCreate uses to set pickDetailFlag.
        intent.putExtra("select_button_string", selectButtonStr);// 선택 버튼 문자열
        intent.putExtra("poi_picking_mode", true);// 선택 모드
        intent.putExtra("location", location);// 거점 위치
        return intent;
    }

    /*
       SearchAddressActivity가 "경로점 추가하기" 버튼에 의해 호출된 경우 RP_POINT_TYPE종류를 전달한다.
    */
    public static Intent getSearchAddressPickActivityIntent(Context context/*context*/, Location location/*거점 위치*/,
                                                            int rpPointType)// 주소 검색화면으로의 intent를 리턴함
    {
        if( EngineManager.getInstance().getBackOfficeController() != null ) {
            EngineManager.getInstance().getBackOfficeController().addClickInfo(20060);
        }
        Intent intent = new Intent(context, SearchAddressActivity.class);
        // No select_button_string is added here, so onCreate leaves pickDetailFlag false for
        // waypoint picking.
        intent.putExtra("poi_picking_mode", true);// 선택 모드
        intent.putExtra("location", location);// 거점 위치
        intent.putExtra(INTENT_CALL_BY_ADD_WAYPOINT_RPPOINTTYPE, rpPointType);
        return intent;
    }

    /**
     * 생성자
     */
    public SearchAddressActivity() {
        // Adds the address detail list and the address type toggle to the usual main menu and
        // title bar controls.
        super(SHOW_CONTROL_MENU_MAIN | SHOW_ADDRESS_DETAIL_LIST_LAYOUT | SHOW_ADDRESS_TYPE_TOGGLE_BUTTON | SHOW_CONTROL_TITLE_BAR);
    }

    @Override
    protected Location getRootLocation() {// 주소 검색 결과 기준거점 위치를 리턴한다.
        // Reads the intent on each call and does not use the location field, which onCreate fills
        // from the same extra.
        return getIntent().getParcelableExtra("location");
    }

    @Override
    protected void onAddressInputRequested(String des/*지역 코드*/, String text/*주소*/, boolean bUseStreetAddr/*true 일 경우 도로명, 아닐 경우 지번주소*/) {
        super.onAddressInputRequested(des, text, bUseStreetAddr);
        // des is passed as the region code and text as the address of the apartment result screen.
        Intent intent = SearchAddressApartmentResultActivity.getSearchAddressApartmentResultActivityIntent(SearchAddressActivity.this/*context*/, location/*주소 검색 결과 기준거점 위치*/,
            des, text, bUseStreetAddr/*true 일 경우 도로명 아닐 경우 지번주소*/);
        startActivity(intent);
    }

    @Override
    protected void onDataLoading() {
        super.onDataLoading();
        // Turned off again in onDataLoaded or, for non-negative error codes, in onDataLoadFailed.
        showProgress(true);
    }

    @Override
    protected void onMapViewRequested(String des/*표시할 주소*/, Location loc/*선택된 위치*/) {
        super.onMapViewRequested(des, loc);
        // The single description string serves as both name and address, and loc as both guide
        // location and location.
        POIItem item = new POIItem();
        item.Name = des;
        item.Address = des;
        item.GuideLocation = loc;
        item.location = loc;
        startActivity(ShareLocationViewActivity.getShareLocationViewActivityIntent(SearchAddressActivity.this, item));
    }

    @Override
    protected void onSearchRequested(String text, String des, int guideLevel, int level, boolean IsExcept, Location loc/*기준 위치정보*/) {// 주소 검색 결과 선택시 불리는 함수
        super.onSearchRequested(text, des, guideLevel, level, IsExcept, loc);
        // The callback's guideLevel and level become the major and minor arguments of the detail
        // launchers, so a call with guideLevel 12 and level 3 stores address_major_code 12 and
        // address_minor_code 3.
        if (poiPickingMode) {// 선택 모드
            startPickDetailActivity(0, text, des, guideLevel, level, IsExcept, false, loc);
        } else {
            startDetailActivity(0, text, des, guideLevel, level, IsExcept, false, loc);
        }
    }

    @Override
    protected void onStreetSearchRequested(String text, String des, int guideLevel, int level, Location loc/*기준 위치정보*/) {// 도로명 검색 결과 선택시 불리는 함수
        super.onStreetSearchRequested(text, des, guideLevel, level, loc);
        // Street results always pass isExcept false and bUseStreetAddr true, and use 1 as the
        // first argument where lot-number results use 0.
        if (poiPickingMode)
            startPickDetailActivity(1, text, des, guideLevel, level, false, true, loc);
        else
            startDetailActivity(1, text, des, guideLevel, level, false, true, loc);
    }

    /*
       SearchAddressActivity가 "경로점 추가하기" 버튼에 의해 호출된 경우 RP_POINT_TYPE종류를 리턴한다. 없으면 -1
    */
    protected int getRpPointType(){
        // Returns -1 when the intent carries no point type.
        return getIntent().getIntExtra(INTENT_CALL_BY_ADD_WAYPOINT_RPPOINTTYPE, -1);
    }

    protected void startDetailActivity(int guideLevel, String text, String region_code, int major, int minor, boolean isExcept, boolean bUseStreetAddr, Location loc)
    {
        Intent intent = SearchAddressDetailActivity.getSearchAddressDetailActivity(SearchAddressActivity.this, loc);
        intent.putExtra("address", text);
        intent.putExtra("region_code", region_code);// 지역코드
        intent.putExtra("address_major_code", major);// 본번
        intent.putExtra("address_minor_code", minor);// 부번
        intent.putExtra("address_san", isExcept);// 산유무
        intent.putExtra("use_street_address", bUseStreetAddr);// 도로명유무

        intent.putExtra("location", loc);// 기준위치
        // A result from request 100 is not acted on by onActivityResult, because it only checks
        // REQUEST_FAVORITE_SEARCH_POI.
        startActivityForResult(intent, 100);
        clickAddressSearch = false;
    }

    protected void startPickDetailActivity(int guideLevel, String text, String region_code, int major, int minor, boolean isExcept, boolean bUseStreetAddr, Location loc)
    {
        // Carries the waypoint point type (-1 if absent) and pickDetailFlag into the detail
        // screen.
        Intent intent = SearchAddressDetailActivity.getSearchAddressPickDetailActivity(SearchAddressActivity.this, loc, getRpPointType(), pickDetailFlag);
        intent.putExtra("address", text);
        intent.putExtra("region_code", region_code);// 지역코드
        intent.putExtra("address_major_code", major);// 본번
        intent.putExtra("address_minor_code", minor);// 부번
        intent.putExtra("address_san", isExcept);// 산유무
        intent.putExtra("use_street_address", bUseStreetAddr);// 도로명유무
        intent.putExtra("location", loc);// 기준 위치
        startActivityForResult(intent, REQUEST_FAVORITE_SEARCH_POI);
        clickAddressSearch = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // With RESULT_OK, a returned poi_item is passed back to the caller; a result without one
        // cancels. Either way this screen finishes.
        if( (resultCode == RESULT_OK) && (requestCode == REQUEST_FAVORITE_SEARCH_POI) )
        {
            Intent intent = new Intent();
            POIItem poiItem = data.getParcelableExtra("poi_item");
            if (poiItem != null)
            {
                intent.putExtra("poi_item", poiItem);
                setResult(RESULT_OK, intent);
                finish();
            }
            else
            {
                setResult(RESULT_CANCELED);
                finish();
            }// 기타 요청 취소
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        // Hides the main menu and IDS button again after the base handles the change, matching
        // what onCreate does in pick mode.
        if( poiPickingMode )
        {
            setControlFlag(SHOW_CONTROL_MENU_MAIN, false);
            setIdsButtonVisible(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Both setters run ahead of super.onCreate, so the base class already has the column count
        // and the level setting during its own creation.
        setColumnCount(1);// 주소검색 입력화면 한 라인 표시
        setUseDynamicLevelControl(true);// 동적 레벨 *주소 입력
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_search_address);

        Intent intent = getIntent();
        location = intent.getParcelableExtra("location");// 주소 검색 결과 기준거점 위치
        boolean pickingMode = intent.getBooleanExtra("poi_picking_mode", false);
        poiPickingMode = pickingMode;
        selectButtonString = intent.getStringExtra("select_button_string");
        setPOIPickingMode(pickingMode);

        // Outside pick mode, route guidance is stopped when the navigation mode is NAVI_MODE_HOME.
        if( !pickingMode )
        {
            if( NavigationManager.getInstance().getNaviMode() == NavigationManager.NAVI_MODE_HOME )
                NavigationManager.getInstance().stopRG();
        }
        else
        {
            setControlFlag(SHOW_CONTROL_MENU_MAIN, false);
            setIdsButtonVisible(false);
        }

        // For example, a button text equal to favorite_select_address sets the flag to true; any
        // other non-null text leaves it at its default of false.
        if( selectButtonString != null )
        {
            if( selectButtonString.equals(getString(R.string.favorite_select_address)) )
                pickDetailFlag = true;
        }
        else
        {
            pickDetailFlag = false;
        }

        // Logs code 5001 when a back office controller exists.
        BackOfficeController2 backOfficeController2 = EngineManager.getInstance().getBackOfficeController();
        if( backOfficeController2 !=  null )
            backOfficeController2.addMLPLog(5001, null);
    }

    @Override
    protected void onDataLoaded()  {
        super.onDataLoaded();
        showProgress(false);
        clickDisableReset();
    }

    @Override
    protected void onDataLoadFailed(int errorCode){
        super.onDataLoadFailed(errorCode);
        // A negative code shows the no-result popup, and both of its buttons close the screen; the
        // early return skips the reset below. Non-negative codes only unlock clicks and hide the
        // progress indicator.
        if(!isFinishing() && !mIsDestroyed && errorCode < 0)
        {
            // 검색결과 없음
            PopupDialogFragment2.newInstance(
                    1,
                    getString(R.string.search_result_not_found),
                    new PopupDialogFragment2.OkListener() {
                        @Override
                        public void onOk() {
                            SearchAddressActivity.this.finish();
                        }
                    },
                    new PopupDialogFragment2.CancelListener() {
                        @Override
                        public void onCancel() {
                            SearchAddressActivity.this.finish();
                        }
                    })
                    .show(getSupportFragmentManager(), "search_error");
            return;
        }
        clickDisableReset();
        showProgress(false);
    }

    @Override
    public void onErrorMessage(String message) {
        super.onErrorMessage(message);
        // Uses the application context, so the toast does not hold a reference to this activity.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
