/*
 * A bar of three link buttons: address search, favorites and map-select-waypoint. One shared click
 * listener dispatches by view id to the matching LinkButtonListener method. Taps are ignored until
 * a listener is set. The owner can toggle the favorite button's enabled state and set the map
 * button's visibility.
 */
package com.selbetix.obn.ui.search;

import com.selbetix.calvevel.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.selbetix.obn.ui.base.BaseControl;

public class SearchAddressOrFavoriteLinkControl extends BaseControl {

    public interface LinkButtonListener {
        void onSearchAddressLinkButton();
        void onFavoriteLinkButton();
        void onMapSelectAddWaypointButton();
    }

    private LinkButtonListener listener;
    private View linkLayout;
    private Button searchAddressButton;
    private Button favoriteButton;

    private Button mapSelectButton;

    /**
     * The same listener serves all three buttons, so the view id alone picks the callback.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Taps before setSearchAddressorFavoriteListener, or after passing null, do nothing.
            if (listener == null) {
                return;
            }

            int btnId = v.getId();
            if (btnId == R.id.id_search_address_control_link_btn) {
                listener.onSearchAddressLinkButton();
            } else if (btnId == R.id.id_search_forvarite_control_link_btn) {
                listener.onFavoriteLinkButton();
            } else if (btnId == R.id.id_search_mapview_control_link_btn) {
                listener.onMapSelectAddWaypointButton();
            }
        }
    };

    public SearchAddressOrFavoriteLinkControl(Context context) {
        this(context, null);
    }

    public SearchAddressOrFavoriteLinkControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchAddressOrFavoriteLinkControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @Override
    protected int getLayoutResId(Context context, AttributeSet attrs, int defStyle) {
        return R.layout.search_address_or_favorite_link_control;
    }

    protected void initViews(){
        linkLayout = findViewById(R.id.id_search_address_or_favorite_link_layout);
        searchAddressButton = (Button)findViewById(R.id.id_search_address_control_link_btn);
        favoriteButton = (Button)findViewById(R.id.id_search_forvarite_control_link_btn);
        mapSelectButton = (Button)findViewById(R.id.id_search_mapview_control_link_btn);


        // These calls expect all three buttons in the layout; a missing id would throw here.
        searchAddressButton.setOnClickListener(clickListener);
        favoriteButton.setOnClickListener(clickListener);
        mapSelectButton.setOnClickListener(clickListener);

    }

    public void setSearchAddressorFavoriteListener(LinkButtonListener listener) {
        this.listener = listener;
    }

    /**
     * Only enables or disables the button; with false it stays visible but cannot be tapped.
     */
    public void showFavoriteLButton(boolean isShow) {
        if (favoriteButton != null) {
            favoriteButton.setEnabled(isShow);
        }

    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE and passes it through
     * unchanged.
     */
    public void showMapSelectAddWaypointButton(int visibility) {
        if (mapSelectButton != null) {
            mapSelectButton.setVisibility(visibility);
        }
    }
}
