/*
 * Shows a company description screen. On creation it inflates its layout, fills one text view with
 * HTML-formatted text from a string resource and sets the title. Each resume reports activity type
 * 80 to the NaviEventHub singleton.
 */
package com.selbetix.obn.ui.setting;

import app.calvevel.NaviEventHub;
import com.selbetix.calvevel.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.selbetix.obn.ui.base.BaseFragmentActivity;

public class SettingCompanyInfoActivity extends BaseFragmentActivity {
    private TextView descriptionText;

    public SettingCompanyInfoActivity() {
        super(SHOW_CONTROL_TITLE_BAR | SHOW_CONTROL_MENU_MAIN);
    }

    public static Intent getSettingCompanyInfoActivityIntent(Context context) {
        return new Intent(context, SettingCompanyInfoActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_company_info_activity);

        descriptionText = findViewById(R.id.id_setting_company_info_description_text);
        // Html.fromHtml turns the tagged string resource into styled text, so the markup is not
        // shown as raw tags.
        descriptionText.setText(Html.fromHtml(getString(R.string.str_product_info_selbetix_description)));
        setTitle(R.string.str_company_info_title);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, not only on creation, so the hub's current type is set again
        // when the user returns from another screen.
        NaviEventHub.getInstance().setCurrentActivityType(80);
    }
}
