/*
 * A compound view that shows one accident's time range, its description and its address in three
 * text views. The layout comes from the theme when the theme supplies one, and from the default
 * layout otherwise. initViews binds the views once during construction. The two update methods
 * then fill them: updateAccidentInformation sets time and description, and updateAccidentAddress
 * sets the address on its own. Every view is null-checked before use, so a layout that omits one
 * of these ids still works.
 */
package com.selbetix.obn.ui.traffic;

import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selbetix.obn.common.AccidentData;
import com.selbetix.obn.ui.base.BaseControl;
import com.selbetix.obn.ui.utils.ObnUiHelper;

public class TrafficAccidentDetailControl extends BaseControl {
    private Context context;
    private TextView timeText;
    private TextView descText;
    private TextView addressText;
    public TrafficAccidentDetailControl(Context context) {
        this(context, null);
    }

    public TrafficAccidentDetailControl(Context context, AttributeSet atts) {
        this(context, atts, 0);
    }

    /**
     * Both shorter constructors chain into this one, so initViews runs exactly once for each
     * instance, after the base constructor has returned.
     */
    public TrafficAccidentDetailControl(Context context, AttributeSet atts, int defStyle) {
        super(context, atts, defStyle);
        this.context = context;
        initViews();
    }

    @Override
    protected int getLayoutResId(Context context, AttributeSet attrs, int defStyle) {
        // Prefer the layout supplied by the theme, fall back to the default one
        int resid = getThemeResourceId(ResourceIds.traffic_accident_detail_control_layout);
        // getThemeResourceId returns 0 when the theme gives no layout for this key, and only then
        // is the built-in layout used.
        if (resid == 0) {
            resid = R.layout.traffic_accident_detail_control;
        }
        return resid;
    }

    protected void initViews() {
        timeText = (TextView) findViewById(R.id.id_traffic_accident_detail_control_time_text);

        descText = (TextView) findViewById(R.id.id_traffic_accident_detail_control_desc_text);
        if ( descText != null ){
            // A ScrollingMovementMethod lets a long description scroll inside the view's fixed
            // bounds rather than being cut off.
            descText.setMovementMethod(new ScrollingMovementMethod());
        }
        addressText = (TextView) findViewById(R.id.id_traffic_accident_detail_address_text);
    }

    public void updateAccidentAddress(String address) {
        if (addressText != null) {
            addressText.setText(address);
        }
    }

    /**
     * A null data object leaves every field unchanged, and the address is never set here because
     * it comes only through updateAccidentAddress.
     */
    public void updateAccidentInformation(AccidentData data) {
        if ( data == null ) return;

        if ( descText != null ){
            descText.setText(data.Desc);
        }

        if ( timeText != null ){
            // Both times go through ObnUiHelper.makeTime and are joined as "start ~ end" in a
            // single line.
            timeText.setText(String.format("%s ~ %s", ObnUiHelper.makeTime(data.StartTime), ObnUiHelper.makeTime(data.EndTime)));
        }
    }
}
