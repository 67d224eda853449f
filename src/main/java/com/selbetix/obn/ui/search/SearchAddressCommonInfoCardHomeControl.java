/*
 * Home-screen version of the place info card, showing name, address and phone above favorite,
 * share, street-view and error-report buttons. Construction looks up the views, sets the labels,
 * sends every button tap through one listener to the registered InfoCardHomeListener, and hides
 * the error-report row. updateControl fills the card from a POIItem and keeps it for the phone
 * callback; road-name addresses are shortened through ObnUiHelper.getShortAddress before display.
 * Extra setters let the caller hide the name line and enable or disable all four buttons together.
 * An empty click handler on the card itself consumes taps.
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

public class SearchAddressCommonInfoCardHomeControl extends BaseControl {

    /**
     * Button callbacks; only the phone tap receives the item currently shown.
     */
    public interface InfoCardHomeListener {
        void onFavoriteAddInfoCardHomeClick();//즐겨찾기 추가
        void onShareInfoCardHomeClick();//공유
        void onRoadViewInfoCardHomeClick();//로드뷰
        void onTelePhoneInfoCardHomeClick(POIItem item);//전화
        void onErrorReportInfoCardHomeClick();//에러리포트
    }

    private View mLayout;

    public TextView mItemName;
    public TextView mItemAddress;
    public TextView mItemTelePhoneNumber;
    /**
     * Holds the last item given to updateControl and is passed to onTelePhoneInfoCardHomeClick;
     * stays null until then.
     */
    public POIItem mPoiItem = null;

    private RelativeLayout mFavoriteLayout;
    private RelativeLayout mDivider1Layout;
    public TextView mItemFavorite;
    public TextView mItemShare;
    public TextView mItemStreetView;
    public TextView mItemsErrorReportView;
    private InfoCardHomeListener mListener;

    /***
     * Construktor
     */
    public SearchAddressCommonInfoCardHomeControl(Context context) {
        this(context, null);
    }

    public SearchAddressCommonInfoCardHomeControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor chains here, so view lookup and wiring happen exactly once, after the base
     * constructor.
     */
    public SearchAddressCommonInfoCardHomeControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    @Override
    protected int getLayoutResId(Context context, AttributeSet attrs, int defStyleAttr) {
        return R.layout.search_address_common_info_card_home_control;
    }

    protected void initViews() {
        mLayout = findViewById(R.id.id_search_address_common_info_card_home_control_layout);
        mItemName = (TextView) findViewById(R.id.id_search_address_common_info_card_home_control_name_text);
        mItemAddress = (TextView) findViewById(R.id.id_search_address_common_info_card_home_control_address_text);
        mItemTelePhoneNumber = (TextView) findViewById(R.id.id_search_address_common_info_card_home_control_telephone_number_text);
        mFavoriteLayout = (RelativeLayout) findViewById(R.id.id_search_address_common_info_card_home_control_favorite_layout);
        mDivider1Layout = (RelativeLayout) findViewById(R.id.id_search_address_common_info_card_home_control_divider1_image_layout);
        mItemFavorite = (TextView) findViewById(R.id.id_search_address_common_info_card_home_control_favorite_text);
        mItemShare = (TextView) findViewById(R.id.id_search_address_common_info_card_home_control_share_text);
        mItemStreetView = (TextView) findViewById(R.id.id_search_address_common_info_card_home_control_street_view_text);
        mItemsErrorReportView = (TextView) findViewById(R.id.id_search_address_common_info_card_home_control_error_report_view_text);
        //region 각 항목별 Text 초기화
        initButtonTexts();
        //endregion 각 항목별 Text 초기화
        //region 이벤트 설정
        mItemTelePhoneNumber.setOnClickListener(mClickListener);
        // One shared listener serves every button and branches on the clicked view's id.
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
        findViewById(R.id.id_search_address_common_info_card_home_control_divider3_image_layout).setVisibility(GONE);
        // The error-report row and divider are hidden at setup even though the button keeps its
        // listener.
        findViewById(R.id.id_search_address_common_info_card_home_control_error_report_view_layout).setVisibility(GONE);
    }

    private void initButtonTexts() {
        mItemFavorite.setText(R.string.str_quick_menu_favorite);
        mItemShare.setText(R.string.str_search_common_info_card_share_location);
        mItemStreetView.setText(R.string.str_naver_pano_view_btn);
        mItemsErrorReportView.setText(R.string.str_error_report_view_btn);
    }

    public void setSearchAddressCommonInfoCardHomeListener(InfoCardHomeListener listener) {
        mListener = listener;
    }

    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a registered listener, taps are dropped and the favorite button stays
            // enabled.
            if (mListener == null) {
                return;
            }
            int clickId = v.getId();

            if (clickId == R.id.id_search_address_common_info_card_home_control_favorite_text) {
                // The favorite button turns off before the callback, blocking double taps until
                // setFavoriteItemEnable(true) re-enables it.
                setFavoriteItemEnable(false);
                mListener.onFavoriteAddInfoCardHomeClick();
            } else if (clickId == R.id.id_search_address_common_info_card_home_control_share_text) {
                mListener.onShareInfoCardHomeClick();
            } else if (clickId == R.id.id_search_address_common_info_card_home_control_street_view_text) {
                mListener.onRoadViewInfoCardHomeClick();
            } else if (clickId == R.id.id_search_address_common_info_card_home_control_telephone_number_text) {
                mListener.onTelePhoneInfoCardHomeClick(mPoiItem);
            } else if (clickId == R.id.id_search_address_common_info_card_home_control_error_report_view_text) {
                mListener.onErrorReportInfoCardHomeClick();
            }
        }
    };

    /**
     * Shows the favorite state through the view's selected flag; returns quietly if the view was
     * never found.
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
     * A null item leaves the card as it was. visible must be a View visibility constant and is
     * applied to the favorite layout and its divider alike.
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

        if (isRoadAddressUse) {
            if (mPoiItem instanceof POIItemKOR) {
                POIItemKOR korPoiItem = (POIItemKOR) mPoiItem;
                if (korPoiItem.roadNameAddress != null && korPoiItem.roadNameAddress.length() > 0) {
                    // The short form comes from ObnUiHelper.getShortAddress; the plain Address is
                    // shown unshortened in every other case.
                    String formatRoadNameAddress = ObnUiHelper.getShortAddress(getContext(), ((POIItemKOR) mPoiItem).roadNameAddress);
                    mItemAddress.setText(formatRoadNameAddress);
                } else {
                    mItemAddress.setText(mPoiItem.Address);
                }
            } else {
                mItemAddress.setText(mPoiItem.Address);
            }
        } else {
            mItemAddress.setText(mPoiItem.Address);
        }
        // Hides the address when it equals the name, and also when both are null, since
        // TextUtils.equals treats two nulls as equal.
        if (mPoiItem != null && (TextUtils.equals(mPoiItem.Name, mPoiItem.Address))) {
            mItemAddress.setVisibility(GONE);
        } else {
            mItemAddress.setVisibility(VISIBLE);
        }

        // A null, empty or literal "NULL" phone hides the number with INVISIBLE, so the layout
        // keeps its height.
        if (mPoiItem.Telephone != null && !mPoiItem.Telephone.equals("") && !mPoiItem.Telephone.equals("NULL")) {
            mItemTelePhoneNumber.setVisibility(View.VISIBLE);
            String formatPhoneNuber = String.format("%s", ObnUiHelper.getFormatPhoneNumber(mPoiItem.Telephone));
            SpannableString content = new SpannableString(formatPhoneNuber);
            // The underline spans the full formatted number, from index 0 to its length.
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            mItemTelePhoneNumber.setText(content);
        } else {
            mItemTelePhoneNumber.setText("");
            mItemTelePhoneNumber.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Lets the caller hide the name line; ignored when the view was not found.
     */
    public void setMainInfoCardNameItemVisibility(int visibility) {
        if (mItemName != null) {
            mItemName.setVisibility(visibility);
        }
    }

    /**
     * Also toggles the hidden error-report button. There is no null check, so this relies on
     * initViews having run, which every constructor ensures.
     */
    public void setMainInfoCardBottmItemEnabled(boolean isEnable) {
        mItemFavorite.setEnabled(isEnable);
        mItemShare.setEnabled(isEnable);
        mItemStreetView.setEnabled(isEnable);
        mItemsErrorReportView.setEnabled(isEnable);
    }

}
