/*
 * Shows the open-source license notice in the company info layout. The description text is first
 * set from the HTML string resource and then replaced with the whole contents of a license text
 * file read from the app assets. The layout's image view is hidden when it is present. If the
 * asset cannot be read, the stack trace is printed and the text view is left empty. Each resume
 * reports activity type 80 to NaviEventHub.
 */
package com.selbetix.obn.ui.setting;

import app.calvevel.NaviEventHub;
import com.selbetix.calvevel.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.selbetix.obn.ui.base.BaseFragmentActivity;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class SettingOpenSourceInfoActivity extends BaseFragmentActivity {
    private TextView descriptionText;

    public SettingOpenSourceInfoActivity() {
        super(SHOW_CONTROL_TITLE_BAR | SHOW_CONTROL_MENU_MAIN);
    }

    /**
     * Builds an explicit intent for this open-source screen.
     */
    public static Intent getSettingCompanyInfoActivityIntent(Context context) {
        return new Intent(context, SettingOpenSourceInfoActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_company_info_activity);

        descriptionText = findViewById(R.id.id_setting_company_info_description_text);
        descriptionText.setText(Html.fromHtml(getString(R.string.str_product_info_selbetix_description)));

        // Starts empty, so an IO failure leaves a blank text view instead of the earlier HTML
        // text.
        String view = "";
        try {
            InputStream inputStream = getAssets().open("CalvevelOBNOpenSourceLicenseNotice.txt");

            int size = inputStream.available();
            byte[] buffer = new byte[size];

            inputStream.read(buffer);
            inputStream.close();

            // Decodes with the platform default charset, so the asset must use that encoding to
            // display correctly.
            view = new String(buffer, Charset.defaultCharset());
        } catch (IOException e) {
            e.printStackTrace();
        }

        descriptionText.setText(view);

        View iconView = findViewById(R.id.id_setting_company_info_description_img);
        // The null check lets the shared layout leave out the image.
        if (iconView != null) {
            iconView.setVisibility(View.GONE);
        }

        setTitle(R.string.str_open_source_license_title);
    }

    @Override
    protected void onResume() {
        super.onResume();

        NaviEventHub.getInstance().setCurrentActivityType(80);
    }
}
