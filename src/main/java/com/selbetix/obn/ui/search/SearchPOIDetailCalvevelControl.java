/*
 * Shows one POI's name, address, second address line, class and phone number in views found by id,
 * and passes taps on the favorite button and the phone text to a single OnFavoriteClickListener.
 * Every constructor chains to the three-argument one, which calls initViews once the super
 * constructor returns. updateControl can run more than once for the same control. Each call
 * overwrites all five text fields, so a later, richer item replaces the first one on screen.
 */
package com.selbetix.obn.ui.search;

import com.selbetix.calvevel.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbetix.obn.common.POIItem;
import com.selbetix.obn.search.ko.POIItemKOR;
import com.selbetix.obn.ui.base.BaseControl;
import com.selbetix.obn.ui.utils.ObnUiHelper;

/**
 * Mappy地图poi详情控件
 */
public class SearchPOIDetailCalvevelControl extends BaseControl implements View.OnClickListener {

    /**
     * Callbacks for the two tappable views. Each one fires only while a listener is set.
     */
    public interface OnFavoriteClickListener {
        void onFavoriteButtonClick();

        void onTelephonClick();
    }

    private TextView titleText;
    private TextView addressText;
    private TextView newAddressText;
    private TextView telText;
    private TextView classText;
    private ImageButton favButton;

    /**
     * This is the only receiver for both callbacks. It stays null until
     * setOnClickListener(OnFavoriteClickListener) is called, and taps made while it is null are
     * dropped.
     */
    private OnFavoriteClickListener clickListener;

    public SearchPOIDetailCalvevelControl(Context context) {
        this(context, null);
    }

    public SearchPOIDetailCalvevelControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews must run after super, because the findViewById lookups need the child views to
     * exist already.
     */
    public SearchPOIDetailCalvevelControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    protected int getLayoutResId(Context context, AttributeSet attrs, int defStyleAttr) {
        return R.layout.search_poi_detail_calvevel_control;
    }

    /**
     * The click handlers read clickListener when the tap happens, not when they are created. So
     * the listener can be attached after construction, as the activity does.
     */
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.search_poi_detail_control_calvevel_title);
        addressText = (TextView) findViewById(R.id.search_poi_detail_control_calvevel_address_text);
        newAddressText = (TextView) findViewById(R.id.search_poi_detail_control_calvevel_new_address_text);
        telText = (TextView) findViewById(R.id.search_poi_detail_control_calvevel_tel_text);
        classText = (TextView) findViewById(R.id.search_poi_detail_control_calvevel_class_text);

        favButton = (ImageButton) findViewById(R.id.search_poi_detail_control_calvevel_fav_button);
        favButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onFavoriteButtonClick();
                }
            }
        });

        telText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onTelephonClick();
                }
            }
        });

    }

    /**
     * Picks the on or off drawable for the favorite button. If favButton was never found, it does
     * nothing.
     */
    public void setFavoriteItemStatus(boolean isFavorite) {
        ImageView favoriteButton = favButton;
        if (favoriteButton == null) return;
        if (isFavorite) {
            favoriteButton.setImageResource(R.drawable.btn_view_on);
        } else {
            favoriteButton.setImageResource(R.drawable.btn_view_off);
        }
    }

    /**
     * This overloads View.setOnClickListener with a different parameter type. It replaces any
     * earlier listener, and passing null turns both callbacks off.
     */
    public void setOnClickListener(OnFavoriteClickListener l) {
        clickListener = l;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * A null item returns at once and leaves the previous values on screen.
     */
    public void updateControl(POIItem poiItem) {
        if (poiItem == null) return;

        titleText.setText(poiItem.getNameWithBranch());
        titleText.setSelected(true);

        String address = ObnUiHelper.getShortAddress(getContext(), poiItem.Address);
        addressText.setText(address);

        // Only POIItemKOR provides a road-name address and a class string. For any other item, the
        // second address line repeats the short address and the class shows the no-information
        // text.
        if (poiItem instanceof POIItemKOR) {
            POIItemKOR poiItemKOR = (POIItemKOR) poiItem;

            // For example, if roadNameAddress is "", newAddressText gets the same short address
            // that was just put in addressText.
            if (poiItemKOR.roadNameAddress != null && poiItemKOR.roadNameAddress.length() > 0) {
                String newAddress = ObnUiHelper.getShortAddress(getContext(), poiItemKOR.roadNameAddress);
                newAddressText.setText(newAddress);
            } else {
                newAddressText.setText(address);
            }

            if (poiItemKOR.getPOIClassString() != null && poiItemKOR.getPOIClassString().length() > 0) {
                classText.setText(poiItemKOR.getPOIClassString());
            } else {
                classText.setText(getResources().getString(R.string.str_no_information));
            }
        } else {
            newAddressText.setText(address);
            classText.setText(getResources().getString(R.string.str_no_information));
        }

        // A null or empty phone shows the no-information string. Otherwise the number is formatted
        // first. The "%s" format passes the string through unchanged.
        if (poiItem.Telephone == null || poiItem.Telephone.equals("")) {
            telText.setText(String.format("%s", getResources().getString(R.string.str_no_information)));
        } else {
            String fortelText = ObnUiHelper.getFormatPhoneNumber(poiItem.Telephone);
            telText.setText(String.format("%s", fortelText));
        }

    }

}
