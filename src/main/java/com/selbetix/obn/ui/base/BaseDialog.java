package com.selbetix.obn.ui.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

/**
 *
 * This is a base class for a activity to be shown as Dialog.
 */

public abstract class BaseDialog extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Request window without a titlebar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();

        // A transparent window background means only the content layout shows, so the activity
        // looks like a floating dialog.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The window feature and background are set before super.onCreate and before any content
        // view is added.
        super.onCreate(savedInstanceState);
    }
}
