/*
 * Fills one highway guidance item view with the name, direction label, remaining distance, fee and
 * up to five service or entry icons from an RGHighwayInfo. The constructors chain into the
 * three-argument one, which calls initViews to cache the child views of the layout returned by
 * getLayoutResId. After that, callers use setHighwayItemInfo for each item. It overwrites every
 * text field and every icon slot it controls, so the same view can be reused for another item.
 */
package com.selbetix.obn.ui.rg;

import com.selbetix.calvevel.R;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbetix.obn.rg.RGHighwayInfo;
import com.selbetix.obn.ui.base.BaseControl;
import com.selbetix.obn.ui.utils.NavImageResources;

public class RGHighwayControl extends BaseControl {

    private TextView nameText = null;
    private TextView dirText = null;
    private ImageView service1Image = null;
    private ImageView service2Image = null;
    private ImageView service3Image = null;
    private ImageView service4Image = null;

    private TextView remainDistText = null;
    private TextView feeText = null;
    private ImageView ioTypeImage = null;
    private ImageView icImage = null;

    /**
     * Looks up and caches every child view by id. It must run after the base constructor, because
     * setHighwayItemInfo uses these fields without null checks.
     */
    protected void initViews() {
        nameText = (TextView) findViewById(R.id.id_rg_highway_item_name);
        dirText = (TextView) findViewById(R.id.id_rg_highway_item_dir);

        service1Image = (ImageView)findViewById( R.id.id_rg_highway_item_service1 );
        service2Image = (ImageView)findViewById( R.id.id_rg_highway_item_service2 );
        service3Image = (ImageView)findViewById( R.id.id_rg_highway_item_service3 );
        service4Image = (ImageView)findViewById( R.id.id_rg_highway_item_service4 );

        remainDistText = (TextView) findViewById(R.id.id_rg_highway_item_remaindist);
        feeText = (TextView) findViewById(R.id.id_rg_highway_item_fee);
        ioTypeImage = (ImageView)findViewById( R.id.id_rg_highway_item_iotype );
        icImage = (ImageView)findViewById( R.id.id_rg_highway_item_ic );
    }

    /**
     * The two shorter constructors delegate here with defStyle 0 and null attrs, so initViews runs
     * once per instance whichever constructor is used.
     */
    public RGHighwayControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public RGHighwayControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RGHighwayControl(Context context) {
        this(context, null);
    }

    /**
     * Always the same layout, and its ids must match the ones initViews looks up.
     */
    @Override
    protected int getLayoutResId(Context context, AttributeSet attrs, int defStyle) {
        return R.layout.rg_highway_item_control;
    }

    /**
     * pHWInfo is dereferenced at once, so it must not be null. RemainDist is shown as given, with
     * a meters suffix and no unit conversion.
     */
    public void setHighwayItemInfo( RGHighwayInfo pHWInfo, int RemainDist ) {

        // The image resource helper is created on the first call and reused on later calls.
        if( mResourceMan == null )
            mResourceMan = new NavImageResources();

        nameText.setText("이름 : " + pHWInfo.name);

        // IOType 3 only changes the label prefix; both branches show the same nearDirName.
        if( pHWInfo.IOType == 3 )
            dirText.setText( "도로명 : " + pHWInfo.nearDirName );
        else{
            dirText.setText( "방면 : " + pHWInfo.nearDirName );
        }
        remainDistText.setText( RemainDist + "미터");
        feeText.setText( pHWInfo.fee + " 원" );

        icImage.setBackgroundResource( mResourceMan.getHighwaySvcType(pHWInfo.serviceType, true) );
        // Type 3 with no service data uses index 7, type 4 uses index 6, and any other type uses
        // the item's own IOType.
        if( pHWInfo.serviceType == 3 ){
            if( pHWInfo.serviceData == null || pHWInfo.serviceData.length == 0 ) {
                ioTypeImage.setBackgroundResource(NavImageResources.getHiwayIOType(7));
            }
        }else if( pHWInfo.serviceType == 4 ){
            ioTypeImage.setBackgroundResource(NavImageResources.getHiwayIOType(6));
        }
        else{
            ioTypeImage.setBackgroundResource(NavImageResources.getHiwayIOType(pHWInfo.IOType));
        }

        // Clears all four slots first so icons from an earlier item do not remain. For example,
        // after an item with four entries, an item with two entries leaves slots 3 and 4 empty.
        service1Image.setBackgroundResource( 0 );
        service2Image.setBackgroundResource( 0 );
        service3Image.setBackgroundResource( 0 );
        service4Image.setBackgroundResource( 0 );

        // Up to four service icons are shown for service type 3
        if( pHWInfo.serviceData != null && pHWInfo.serviceType == 3 ){
            // Each length check guards its own index, and entries after the fourth are ignored.
            if( pHWInfo.serviceData.length > 0 ){
                service1Image.setBackgroundResource( NavImageResources.getSAServiceData(pHWInfo.serviceData[0]) );
            }
            if( pHWInfo.serviceData.length > 1 ){
                service2Image.setBackgroundResource( NavImageResources.getSAServiceData(pHWInfo.serviceData[1]) );
            }
            if( pHWInfo.serviceData.length > 2 ){
                service3Image.setBackgroundResource( NavImageResources.getSAServiceData(pHWInfo.serviceData[2]) );
            }
            if( pHWInfo.serviceData.length > 3 ){
                service4Image.setBackgroundResource( NavImageResources.getSAServiceData(pHWInfo.serviceData[3]) );
            }
        }
    }

}
