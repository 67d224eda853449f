package com.selbetix.calvevel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selbetix.obn.common.FavoriteItem;
import com.selbetix.obn.common.Location;
import com.selbetix.obn.ui.favorite.FavoriteNameEditFragmentActivity;

/**
 * 즐겨찾기 추가 및 별칭변경 화면을 보여주는 액티비티
 */
public class FavoriteNameEditActivity extends FavoriteNameEditFragmentActivity {
    /**
     * Must hold the same string as FavoriteMainActivity's key, which supplies the value.
     */
    public static final String INTENT_CALL_BY_ADD_WAYPOINT_RPPOINTTYPE = "INTENT_CALL_BY_ADD_WAYPOINT_RPPOINTTYPE";

    /** {@link FavoriteNameEditActivity#getFavoriteAddActivityIntent(Context, Location)} 로 시작된 화면에서 사용 */
    static final int MODE_ADD = 0;
    /** {@link FavoriteNameEditActivity#getFavoriteEditctivityIntent(Context, FavoriteItem, int)} 로 시작된 화면에서 사용 */
    static final int MODE_EDIT = 1;

    public FavoriteNameEditActivity() {
        super(SHOW_CONTROL_MENU_MAIN | SHOW_CONTROL_MAP | SHOW_CONTROL_TITLE_BAR);
    }

    /**
     * Activity에 넘겨야할 MODE 인텐트 값은 MODE_ADD
     *
     * @param context {@link android.content.Context}
     * @param location 즐겨찾기 추가버튼을 눌렀을때 넘어갈 현재지도 센터위치
     * @return {@link FavoriteNameEditActivity} 호출 인텐트 객체
     */
    public static Intent getFavoriteAddActivityIntent(Context context, Location location) {
        Intent intent = new Intent(context, FavoriteNameEditActivity.class);
        intent.putExtra("location", location);
        intent.putExtra("mode", MODE_ADD);
        return intent;
    }

    /**
     * Activity에 넘겨야할 MODE 인텐트 값은 MODE_EDIT
     *
     * @param context {@link android.content.Context}
     * @param item 별명을 변경할 FavoriteItem
     * @return {@link FavoriteNameEditActivity} 호출 인텐트 객체
     */
    public static Intent getFavoriteEditctivityIntent(Context context, FavoriteItem item, int rpPointType) {
        Intent intent = new Intent(context, FavoriteNameEditActivity.class);
        // GuideLocation becomes the "location" extra, so getLocation works in both modes.
        intent.putExtra("location", item.GuideLocation);
        intent.putExtra("mode", MODE_EDIT);
        intent.putExtra("favorite_item", item);
        intent.putExtra(INTENT_CALL_BY_ADD_WAYPOINT_RPPOINTTYPE, rpPointType);
        return intent;
    }

    @Override
    protected Location getLocation() {
        Intent intent = getIntent();
        return intent.getParcelableExtra("location");
    }

    @Override
    protected boolean isFavoriteEditMode() {
        Intent intent = getIntent();
        // A missing mode reads as MODE_ADD. Edit mode needs an explicit MODE_EDIT.
        int mode = intent.getIntExtra("mode", MODE_ADD);
        return mode == MODE_EDIT;
    }

    @Override
    protected FavoriteItem getFavoriteItem() {
        Intent intent = getIntent();
        return intent.getParcelableExtra("favorite_item");
    }

    @Override
    protected void onFavoriteNameUpdated(FavoriteItem item) {
        // "favorite_item" is the key FavoriteMainActivity reads for
        // REQUEST_FAVORITE_POI_NAME_CHANGE.
        Intent intent = new Intent();
        intent.putExtra("favorite_item", item);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected int getFavoriteIndex() {
        // -1 when absent; getFavoriteAddActivityIntent never sets this extra.
        return getIntent().getIntExtra(INTENT_CALL_BY_ADD_WAYPOINT_RPPOINTTYPE, -1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFavoriteEditMode()) {
            setTitle(R.string.favorite_edit_title);
        } else {
            setTitle(R.string.favorite_add_title);
        }
    }
}
