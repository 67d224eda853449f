/*
 * Control with a route button and a recent button that both report clicks to one listener.
 * changeMode picks which button is shown, and onClick tells the buttons apart by view id.
 * initViews runs in the constructor, so the buttons exist and are wired before any caller can use
 * the control.
 */
package com.selbetix.obn.ui.map;

import com.selbetix.calvevel.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.selbetix.obn.ui.base.BaseControl;

public class MapRouteControl extends BaseControl implements View.OnClickListener {

    public static final int MODE_ROUTE = 0;
    public static final int MODE_RECENT = 1;

    protected ImageButton mRecentButton;
    protected ImageButton mRouteButton;

    private MapRouteControlListener listener;

    public MapRouteControl(Context context) {
        this(context, null);
    }

    public MapRouteControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapRouteControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    protected int getLayoutResId(Context context, AttributeSet attrs, int defStyleAttr) {
        return R.layout.map_route_control;
    }

    /**
     * Example: MODE_RECENT shows the recent button and hides the route button; a value other than
     * 0 or 1 hides both. Until this is called, visibility is whatever the layout sets.
     */
    public void changeMode(int mode) {
        mRecentButton.setVisibility(mode == MODE_RECENT ? View.VISIBLE : View.GONE);
        mRouteButton.setVisibility(mode == MODE_ROUTE ? View.VISIBLE : View.GONE);
    }

    protected void initViews() {
        mRouteButton = (ImageButton) findViewById(R.id.id_map_route_control_route_button);
        mRecentButton = (ImageButton) findViewById(R.id.id_map_route_control_recent_button);

        mRouteButton.setOnClickListener(this);
        mRecentButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks on either button are ignored.
        if (listener == null) {
            return;
        }
        // Each button's id maps to its own callback; a click from any other view does nothing.
        if (v.getId() == R.id.id_map_route_control_recent_button) {
            listener.onRecentButtonClicked();
        } else if (v.getId() == R.id.id_map_route_control_route_button) {
            listener.onRouteButtonClicked();
        }
    }

    public void setMapRouteControlListener(MapRouteControlListener listener) {
        this.listener = listener;
    }

    public interface MapRouteControlListener {
        void onRecentButtonClicked();

        void onRouteButtonClicked();
    }
}
