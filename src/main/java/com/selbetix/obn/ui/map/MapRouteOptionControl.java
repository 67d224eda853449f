/*
 * Control holding one option button whose clicks are forwarded to a single registered listener.
 * The layout is inflated through getLayoutResId, and the button is looked up and wired in the
 * constructor.
 */
package com.selbetix.obn.ui.map;

import com.selbetix.calvevel.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.selbetix.obn.ui.base.BaseControl;

public class MapRouteOptionControl extends BaseControl implements View.OnClickListener {

    private MapRouteOptionControlListener listener;

    private ImageButton optionButton;

    public MapRouteOptionControl(Context context) {
        this(context, null);
    }

    public MapRouteOptionControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapRouteOptionControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    protected int getLayoutResId(Context context, AttributeSet attrs, int defStyleAttr) {
        return R.layout.map_route_option_control;
    }

    protected void initViews() {
        // The layout must contain this id, because the result is used without a null check.
        optionButton = (ImageButton) findViewById(R.id.id_map_route_option_control_button);
        optionButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks before a listener is set, or after it is set to null, are ignored.
        if (listener != null) {
            listener.onMapRouteOptionButtonClicked();
        }
    }

    public void setMapRouteOptionControlListener(MapRouteOptionControlListener listener) {
        this.listener = listener;
    }

    public interface MapRouteOptionControlListener {
        void onMapRouteOptionButtonClicked();
    }
}
