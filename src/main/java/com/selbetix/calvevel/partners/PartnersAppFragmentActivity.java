/*
 * Hosts PartnersAppFragment and acts as its listener, turning partner taps into app launches.
 * onCreate puts the fragment in the container and registers itself before committing. For the
 * menupan and parkhere partners, it opens the installed app through its launch intent, or opens
 * the store page for the package when that intent is missing. In either case it records a click
 * code with the back-office controller when that controller exists. The qfriends and youdica
 * callbacks do nothing.
 */
package com.selbetix.calvevel.partners;

import com.selbetix.calvevel.R;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.calvevel.EngineManager;
import app.calvevel.NaviEventHub;

import com.selbetix.obn.ui.base.BaseFragmentActivity;

public class PartnersAppFragmentActivity extends BaseFragmentActivity implements PartnersAppFragment.PartnersAppFragmentListener
{    
    public static final String EXTERNAL_APP_PKG_MENUPAN = "com.menupan.mptop";
    public static final String EXTERAL_APP_PKG_PARK_HERE = "com.antholdings.parkhere";
    public static final String EXTERAL_APP_PKG_YOUDICA = "------";
	public static final String EXTERAL_APP_PKG_QFRIENDS = "------";
    
	protected PartnersAppFragment mPartnersAppFragment;
	
	public PartnersAppFragmentActivity() {
		// By default the screen shows the main menu and the title bar.
		super(SHOW_CONTROL_MENU_MAIN | SHOW_CONTROL_TITLE_BAR);
	}

	public PartnersAppFragmentActivity(int controlFlags) {
		super(controlFlags);
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_easycharge_fragment);
        
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        mPartnersAppFragment = new PartnersAppFragment();
        // The listener is registered before the commit, so taps reach this activity as soon as the
        // grid appears.
        mPartnersAppFragment.setPartnersAppFragmentLisnter(this);
        fragmentTransaction.replace(R.id.layout_easycharge_fragment_container, mPartnersAppFragment);
        fragmentTransaction.commit();
    }
	
    @Override
    protected void onResume() {
    	super.onResume();
    	// Tells the shared event hub which screen is current, setting 85 again on every resume.
    	NaviEventHub.getInstance().setCurrentActivityType(85);
    }
    
    @Override
    public void onMenupanPartner() {
    	// A null launch intent means the package is not installed or has no launcher activity.
    	// That case takes the store branch and records click code 60100 instead of 60090.
    	Intent intent = getPackageManager().getLaunchIntentForPackage(EXTERNAL_APP_PKG_MENUPAN);
    	if ( intent != null )
    	{
    		if( EngineManager.getInstance().getBackOfficeController() != null )
    			EngineManager.getInstance().getBackOfficeController().addClickInfo(60090);
            
    		startActivity(intent);
    	}
    	else
    	{
    		if( EngineManager.getInstance().getBackOfficeController() != null )
    			EngineManager.getInstance().getBackOfficeController().addClickInfo(60100);
    		
            openMarketPage(this, EXTERNAL_APP_PKG_MENUPAN);
    	}
	}
    
    @Override
    public void onParkherePartner() {
    	Intent intent = getPackageManager().getLaunchIntentForPackage(EXTERAL_APP_PKG_PARK_HERE);
    	if ( intent != null )
    	{
    		if( EngineManager.getInstance().getBackOfficeController() != null )
    			EngineManager.getInstance().getBackOfficeController().addClickInfo(60090);
            
    		startActivity(intent);
    	}
    	else
    	{
    		if( EngineManager.getInstance().getBackOfficeController() != null )
    			EngineManager.getInstance().getBackOfficeController().addClickInfo(60100);
            
            openMarketPage(this, EXTERAL_APP_PKG_PARK_HERE);
    	}
	}
    
    @Override
	public void onQFriendsPartner() { }
    
    @Override
	public void onYoudica() { }
	
	private static void openMarketPage(Context context, String packageName)
    {
    	Intent intent = new Intent(Intent.ACTION_VIEW);
    	intent.setData(Uri.parse("market://details?id=" + packageName));
    	try {
    		context.startActivity(intent);
    	} catch (ActivityNotFoundException e) {
    		// No app on the device can open the store link.
    	}
    }
}
