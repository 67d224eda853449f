/*
 * Shows a menu of lab entries and opens the matching activity when one is tapped. Both list rows
 * share this activity as their click listener, so onClick routes by view id. onResume reports
 * activity type 89 to NaviEventHub each time the screen comes back to the front.
 */
package com.selbetix.calvevel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.selbetix.obn.ui.base.BaseFragmentActivity;
import app.calvevel.NaviEventHub;


public class CalvevelLabActivity extends BaseFragmentActivity
implements View.OnClickListener
{
	public CalvevelLabActivity() {
		super(SHOW_CONTROL_MENU_MAIN | SHOW_CONTROL_TITLE_BAR);
	}
	
	@Override
	public void onClick(View v) {
		// Each branch gets its intent from the target activity's own static factory instead of
		// building it here.
		if (v.getId()==R.id.app_calvevel_lab_main_list_item_1_realtime) {
			final Intent intent = CalvevelRealDiagramActivity.getCalvevelRealDiagramActivityIntent(this);
			startActivity(intent);
		} else if (v.getId()==R.id.app_calvevel_lab_main_list_item_1_congestion_area) {
            final Intent intent = CalvevelLabCongestedAreaActivity.getCalvevelLabCongestedAreaActivityIntent(this);
            startActivity(intent);
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calvevel_lab_activity);
		
		((RelativeLayout) findViewById(R.id.app_calvevel_lab_main_list_item_1_realtime)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.app_calvevel_lab_main_list_item_1_congestion_area)).setOnClickListener(this);
		setTitle(R.string.lab_title);
	}
	
    @Override
    protected void onResume() {
    	super.onResume();
    	NaviEventHub.getInstance().setCurrentActivityType(89);
    }
}
