/*
 * Map control that shows one image button from the layout named by getLayoutResId and forwards its
 * clicks to a single OnIDSStartClickListener.
 */
package com.selbetix.calvevel.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.selbetix.calvevel.R;
import com.selbetix.obn.ui.base.BaseControl;

public class MapIDSStartControl extends BaseControl implements View.OnClickListener {

    protected ImageButton mIDSStartButton;

    public MapIDSStartControl(Context context) {
        this(context, null);
    }

    public MapIDSStartControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapIDSStartControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs after the super constructor, which must already have built the view from
        // getLayoutResId; otherwise findViewById finds no button and setOnClickListener throws.
        initViews();
    }

    @Override
    protected int getLayoutResId(Context context, AttributeSet attrs, int defStyle) {
        return R.layout._b2_control_map_ids;
    }
    
    protected void initViews() {

        mIDSStartButton = (ImageButton) findViewById( R.id.control_a2_main_ids_icon);
        mIDSStartButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks before a listener is set are dropped.
        if (null != mListener) mListener.onMapIDSStartButtonClicked();
    }

    /**
     * Only one listener is held; each call to setIDSStartControlListener replaces it.
     */
    private OnIDSStartClickListener mListener;

    public void setIDSStartControlListener(OnIDSStartClickListener listener) {
        mListener = listener;
    }

    public interface OnIDSStartClickListener {
        public void onMapIDSStartButtonClicked();
    }
}
