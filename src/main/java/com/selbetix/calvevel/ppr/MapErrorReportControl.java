/*
 * A form view with two buttons, one for category and one for error type, and a free-text report
 * field. Button taps go to a MapErrorReportControlListener, the host writes the chosen values back
 * as button titles, and getReportText reads what the user typed.
 */
package com.selbetix.calvevel.ppr;

import com.selbetix.calvevel.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selbetix.obn.ui.base.BaseControl;

public class MapErrorReportControl extends BaseControl implements View.OnClickListener {
    public interface MapErrorReportControlListener {

        /**
         * Invoked when the category button is clicked.
         */
        void onCategoryButtonClicked();
        
        /**
         * Invoked when the error type button is clicked.
         */
        void onErrorTypeButtonClicked();
    }

    private Button categoryButton;

    private Button errorTypeButton;

    private EditText reportInput;

    private MapErrorReportControlListener listener;

    public MapErrorReportControl(Context context) {
        this(context, null);
    }

    public MapErrorReportControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here. initViews runs after the superclass constructor, so the
     * c_map_error_form views must already be in place when it looks them up.
     */
    public MapErrorReportControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @Override
    protected int getLayoutResId(Context context, AttributeSet attrs, int defStyle){
        // This layout is returned to BaseControl as the control's content.
        return R.layout.c_map_error_form;
    }

    protected void initViews() {
        categoryButton = (Button)findViewById(R.id.layout_map_error_category);
        errorTypeButton = (Button)findViewById(R.id.layout_map_error_type);
        reportInput = (EditText)findViewById(R.id.layout_map_error_report);
        
        // Both buttons share this control's onClick, which tells them apart by view id.
        categoryButton.setOnClickListener(this);
        errorTypeButton.setOnClickListener(this);
    }

    /**
     * Gets the report text.
     * 
     * @return text introduced by user
     */
    public String getReportText() {
        if (reportInput != null) {
            // Text equal to the hint counts as no report: with hint "X", typing "X" gives null.
            // Empty text is returned as an empty string, not null.
            if (reportInput.getText().toString().equals(reportInput.getHint())) {
                return null;
            } else {
                return reportInput.getText().toString();
            }
        }

        return null;
    }
    
    @Override
    public void onClick(View v) {
        // Taps are dropped when no listener has been set.
        if (v.getId() == R.id.layout_map_error_category) {
            if (listener != null) {
                listener.onCategoryButtonClicked();
            }
        } else if (v.getId() == R.id.layout_map_error_type) {
            if (listener != null) {
                listener.onErrorTypeButtonClicked();
            }
        }
    }

    /**
     * Sets the category text.
     * 
     * @param title category text
     */
    public void setCategoryButtonTitle(String title) {
        // Skips the update when the button was not found in the layout.
        if (categoryButton != null) {
            categoryButton.setText(title);
        }
    }

    /**
     * Sets the error type text.
     * 
     * @param title error type text
     */
    public void setErrorTypeButtonTitle(String title) {
        if (errorTypeButton != null) {
            errorTypeButton.setText(title);
        }
    }
    
    public void setMapErrorReportControlListener(MapErrorReportControlListener listener) {
        this.listener = listener;
    }
}
