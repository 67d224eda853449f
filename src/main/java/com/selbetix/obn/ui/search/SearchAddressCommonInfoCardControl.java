/*
 * Info card showing a place's name, address and phone, with favorite, share, street-view and
 * error-report buttons. Construction looks up the child views, sets the button labels, routes all
 * button taps through one click listener that forwards to the registered InfoCardListener, and
 * hides the error-report row. updateControl fills the card from a POIItem and stores it, so a
 * later phone tap can pass that item back to the listener. A do-nothing click handler on the card
 * itself consumes taps.
 */
package com.selbetix.obn.ui.search;

import com.selbetix.calvevel.R;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.search.ko.POIItemKOR;
import com.selbetix.obn.ui.base.BaseControl;
import com.selbetix.obn.ui.utils.ObnUiHelper;

public class SearchAddressCommonInfoCardControl extends BaseControl{

    /**
     * Callbacks for the card buttons; only the phone callback receives the item currently shown.
     */
    public interface InfoCardListener {
        void onFavoriteAddInfoCardClick();//즐겨찾기 추가
        void onShareInfoCardClick();//공유
        void onRoadViewInfoCardClick();//로드뷰
        void onTelePhoneInfoCardClick(POIItem item);//전화
        void onErrorReportInfoCardClick();//에러리포트
    }

    private View mLayout;

    public TextView mItemName;
    public TextView mItemAddress;
    public TextView mItemTelePhoneNumber;
    /**
     * Set only by updateControl and handed to onTelePhoneInfoCardClick; null until the first
     * non-null update.
     */
    public POIItem mPoiItem = null;

    private RelativeLayout mFavoriteLayout;
    private RelativeLayout mDivider1Layout;
    public TextView mItemFavorite;
    public TextView mItemShare;
    public TextView mItemStreetView;
    public TextView mItemsErrorReportView;
    private InfoCardListener mListener;


    /***
     * Construktor
     */
    public SearchAddressCommonInfoCardControl(Context context) {
        this(context, null);
    }

    public SearchAddressCommonInfoCardControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so initViews always runs once, after the base
     * constructor.
     */
    public SearchAddressCommonInfoCardControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    @Override
    protected int getLayoutResId(Context context, AttributeSet attrs, int defStyleAttr) {
        return R.layout.search_address_common_info_card_control;
    }

    protected void initViews() {
        mLayout = findViewById(R.id.id_search_address_common_info_card_control_layout);
        mItemName = (TextView) findViewById(R.id.id_search_address_common_info_card_control_name_text);
        mItemAddress = (TextView) findViewById(R.id.id_search_address_common_info_card_control_address_text);
        mItemTelePhoneNumber = (TextView) findViewById(R.id.id_search_address_common_info_card_control_telephone_number_text);

        mFavoriteLayout = (RelativeLayout) findViewById(R.id.id_search_address_common_info_card_control_favorite_layout);
        mDivider1Layout = (RelativeLayout) findViewById(R.id.id_search_address_common_info_card_control_divider1_image_layout);

        mItemFavorite = (TextView) findViewById(R.id.id_search_address_common_info_card_control_favorite_text);
        mItemShare = (TextView) findViewById(R.id.id_search_address_common_info_card_control_share_text);
        mItemStreetView = (TextView) findViewById(R.id.id_search_address_common_info_card_control_street_view_text);
        mItemsErrorReportView = (TextView) findViewById(R.id.id_search_address_common_info_card_control_error_report_view_text);

        //region 각 항목별 Text 초기화
        initButtonTexts();
        //endregion 각 항목별 Text 초기화

        //region 이벤트 설정
        mItemTelePhoneNumber.setOnClickListener(mClickListener);
        // All buttons share mClickListener, which tells them apart by view id.
        mItemFavorite.setOnClickListener(mClickListener);
        mItemShare.setOnClickListener(mClickListener);
        mItemStreetView.setOnClickListener(mClickListener);
        mItemsErrorReportView.setOnClickListener(mClickListener);

        //Window Touch Blocking
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //endregion 이벤트 설정
        findViewById(R.id.id_search_address_common_info_card_control_divider3_image_layout).setVisibility(GONE);
        // The error-report row and its divider start hidden, although the button is still wired.
        findViewById(R.id.id_search_address_common_info_card_control_error_report_view_layout).setVisibility(GONE);


    }

    private void initButtonTexts(){
        mItemFavorite.setText(R.string.str_quick_menu_favorite);
        mItemShare.setText(R.string.str_search_common_info_card_share_location);
        mItemStreetView.setText(R.string.str_naver_pano_view_btn);
        mItemsErrorReportView.setText(R.string.str_error_report_view_btn);
    }

    public void setSearchAddressCommonInfoCardListener(InfoCardListener listener) {
        mListener = listener;
    }

    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no listener set, taps do nothing, and the favorite button is not disabled.
            if (mListener == null) {
                return;
            }
            int clickId = v.getId();

            if(clickId == R.id.id_search_address_common_info_card_control_favorite_text){
                // Disabled before the callback so repeated taps are ignored until
                // setFavoriteItemEnable(true) is called.
                setFavoriteItemEnable(false);
                mListener.onFavoriteAddInfoCardClick();
            } else if(clickId == R.id.id_search_address_common_info_card_control_share_text){
                mListener.onShareInfoCardClick();
            } else if(clickId == R.id.id_search_address_common_info_card_control_street_view_text){
                mListener.onRoadViewInfoCardClick();
            } else if(clickId == R.id.id_search_address_common_info_card_control_telephone_number_text){
                mListener.onTelePhoneInfoCardClick(mPoiItem);
            } else if(clickId == R.id.id_search_address_common_info_card_control_error_report_view_text){
                mListener.onErrorReportInfoCardClick();
            }
        }
    };

    /**
     * Uses the selected state of the favorite text to show on or off; the null check covers calls
     * made before the views are looked up.
     */
    public void setFavoriteItemOnOffStatus(boolean isFavorite) {
        if (mItemFavorite == null) {
            return;
        }
        mItemFavorite.setSelected(isFavorite);
    }

    public void setFavoriteItemEnable(boolean isEnable) {
        if (mItemFavorite == null) {
            return;
        }
        mItemFavorite.setEnabled(isEnable);
    }

    /**
     * A null item leaves the card untouched. visible takes a View visibility constant and applies
     * it to both the favorite layout and its divider.
     */
    public void updateControl(POIItem item, int visible, boolean isRoadAddressUse) {
        if (item == null) {
            return;
        }
        mPoiItem = item;

        //즐겨찾기 Layer 를 보여줄지 감출지 여부를 결정합니다.
        mFavoriteLayout.setVisibility(visible);

        mDivider1Layout.setVisibility(visible);

        mItemName.setText(mPoiItem.getNameWithBranch());
        // The road-name address is used only when requested, the item is a POIItemKOR and that
        // address is non-empty; every other case shows Address.
        if (isRoadAddressUse) {
            if (mPoiItem instanceof POIItemKOR) {
                POIItemKOR korPoiItem = (POIItemKOR) mPoiItem;
                if (korPoiItem.roadNameAddress != null && korPoiItem.roadNameAddress.length() > 0) {
                    mItemAddress.setText(((POIItemKOR) mPoiItem).roadNameAddress);
                } else {
                    mItemAddress.setText(mPoiItem.Address);
                }
            } else {
                mItemAddress.setText(mPoiItem.Address);
            }
        } else {
            mItemAddress.setText(mPoiItem.Address);
        }

        // The address line is hidden when it repeats the name, including when both are null, since
        // TextUtils.equals treats two nulls as equal.
        if (mPoiItem != null && (TextUtils.equals(mPoiItem.Name, mPoiItem.Address))) {
            mItemAddress.setVisibility(GONE);
        } else {
            mItemAddress.setVisibility(VISIBLE);
        }

        // Null, empty and the literal text "NULL" all count as having no phone. INVISIBLE rather
        // than GONE keeps the row's space in the layout.
        if (mPoiItem.Telephone != null && !mPoiItem.Telephone.equals("") && !mPoiItem.Telephone.equals("NULL")) {
            mItemTelePhoneNumber.setVisibility(View.VISIBLE);
            String formatPhoneNuber = String.format("%s", ObnUiHelper.getFormatPhoneNumber(mPoiItem.Telephone));
            SpannableString content = new SpannableString(formatPhoneNuber);
            // Underlines the whole formatted number so it reads as tappable.
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            mItemTelePhoneNumber.setText(content);
        } else {
            mItemTelePhoneNumber.setText("");
            mItemTelePhoneNumber.setVisibility(View.INVISIBLE);
        }

    }
}
