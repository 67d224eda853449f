/*
 * Single image-button control that forwards each click to one registered listener. The button type
 * passed at construction keeps the layout's image for the destination type, or swaps in a
 * theme-provided image for the around type.
 */
package com.selbetix.obn.ui.map;

import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.selbetix.obn.ui.base.BaseControl;

public class MapRoadviewControl extends BaseControl implements View.OnClickListener {

    public static final int MAP_ROADVIEW_BUTTON_TYPE_DEST = 1;
    public static final int MAP_ROADVIEW_BUTTON_TYPE_AROUND = 2;

    private MapRoadviewControlListener listener;

    private ImageButton roadviewButton;

    /**
     * Any value other than the around type keeps the layout image.
     */
    private int buttonType;

    public MapRoadviewControl(Context context) {
        this(context, null);
    }

    public MapRoadviewControl(Context context, int buttonType) {
        this(context, null, 0, buttonType);
    }

    /**
     * Inflation from XML always gets the destination type, because an attribute set carries no
     * button type here.
     */
    public MapRoadviewControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0, MAP_ROADVIEW_BUTTON_TYPE_DEST);
    }

    public MapRoadviewControl(Context context, AttributeSet attrs, int defStyleAttr, int buttonType) {
        super(context, attrs, defStyleAttr);
        // Must be assigned before initViews, which reads it to choose the button image.
        this.buttonType = buttonType;
        initViews();
    }

    @Override
    protected int getLayoutResId(Context context, AttributeSet attrs, int defStyleAttr) {
        return R.layout.map_roadview_control;
    }

    protected void initViews() {
        roadviewButton = (ImageButton) findViewById(R.id.id_map_roadview_control_button);
        roadviewButton.setOnClickListener(this);

        if (buttonType == MAP_ROADVIEW_BUTTON_TYPE_AROUND) {
            // The image comes from the current theme's mapping of this resource id, not from a
            // fixed drawable.
            int resourceId = getThemeResourceId(ResourceIds.map_roadview_control_around_button);
            roadviewButton.setImageResource(resourceId);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks made before a listener is set are dropped.
        if (listener != null) {
            listener.onMapRoadViewControlClicked();
        }
    }

    public void setMapRoadviewControlListener(MapRoadviewControlListener listener) {
        this.listener = listener;
    }

    public interface MapRoadviewControlListener {
        void onMapRoadViewControlClicked();
    }
}
