/*
 * A control that only inflates a theme-dependent tab layout; it binds no views and exposes no
 * behaviour of its own.
 */
package com.selbetix.obn.ui.search;

import app.resource.ids.ResourceIds;

import android.content.Context;
import android.util.AttributeSet;

import com.selbetix.obn.ui.base.BaseControl;

public class SearchAddressResultTabControl extends BaseControl {
    public SearchAddressResultTabControl(Context context) {
        this(context, null);
    }

    public SearchAddressResultTabControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchAddressResultTabControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @Override
    protected int getLayoutResId(Context context, AttributeSet attrs, int defStyle) {
        // The layout id is resolved through the current theme, so the tabs' look can differ
        // between themes.
        return getThemeResourceId(ResourceIds.search_address_result_tab_control);
    }

    protected void initViews(){

    }

}
