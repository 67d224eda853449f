/*
 * Opens the partners screen on PartnersAppFragmentActivity, showing its main control menu and
 * title bar, with the partners title set.
 */
package com.selbetix.calvevel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selbetix.calvevel.partners.PartnersAppFragmentActivity;

public class PartnersAppActivity extends PartnersAppFragmentActivity {

	public PartnersAppActivity() {
		//이동할 아이디 서비스 ID
		super(SHOW_CONTROL_MENU_MAIN | SHOW_CONTROL_TITLE_BAR);
	}

	public static Intent getPartnersAppActivityIntent(Context context){
	    return new Intent(context, PartnersAppActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle(R.string.partners);
	}
}
