/*
 * Compound view wrapping a progress bar that starts hidden and is visible only while the last
 * percent set is neither 0 nor 100. isDownloading applies the same rule, so the stored value and
 * the visibility stay in step.
 */
package com.selbetix.obn.ui.map;

import com.selbetix.calvevel.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.selbetix.obn.ui.base.BaseControl;

public class MapParcelProgressControl extends BaseControl {
    ProgressBar progressBar = null;
    private int progress = 0;
    public MapParcelProgressControl(Context context) {
        this(context, null);
    }

    public MapParcelProgressControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapParcelProgressControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected int getLayoutResId(Context context, AttributeSet attrs, int defStyleAttr) {
        return R.layout.map_parcel_progress_control;
    }

    protected void initView() {
        progressBar = findViewById(R.id.id_map_parcel_progress_control_progress);
        setVisibility(View.GONE);
    }

    public boolean isDownloading() {
        return this.progress != 0 && this.progress != 100;
    }

    public void setProgress(int percent) {
        if (progressBar != null) {
            progressBar.setProgress(percent);
            // Any value other than 0 and 100 shows the bar, so 42 shows it and 100 hides it.
            setVisibility(percent != 0 && percent != 100 ? View.VISIBLE : View.GONE);
        }
        // The value is stored even when the bar is missing, so isDownloading still reflects it.
        this.progress = percent;
    }
}
