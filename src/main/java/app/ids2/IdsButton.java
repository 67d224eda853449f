/*
 * Microphone button for the voice feature. When not customized, it sets a 128 by 128 size and the
 * mic_off background itself. initialize() must run before smartClick(), because it fetches the
 * microphone controller and registers this button with it. setIdsButtonListener() must run before
 * onChangedRms() is called, otherwise the listener is null and the call fails.
 */
package app.ids2;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.Button;
import android.widget.LinearLayout;
import app.ids.Logger;
import com.selbetix.calvevel.R;
import app.resourceids.IdsEngine;
import app.resourceids.DefaultIdsManager;
import app.voice.VoiceMicController;

public class IdsButton extends Button {
    private boolean customized;

    /**
     * LayoutParams sizes are in pixels, so the default is 128 pixels, not density-independent
     * units.
     */
    private static final int defaultWidth = 128;
    private static final int defaultHeight = 128;

    private IdsButtonListener listener;
    private VoiceMicController idsService;

    private Logger logger = new Logger("IdsButton");

    public IdsButton(Context context, boolean customized) {
        super(context);

        // Must be set before applyDefaultLayout, because the overridden setBackgroundResource
        // reads it while the constructor is still running.
        this.customized = customized;

        if(!isCustomized())
            applyDefaultLayout();
    }

    private void applyDefaultLayout(){
        // The WRAP_CONTENT values are replaced straight away by the fixed default size.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = defaultWidth;
        layoutParams.height = defaultHeight;

        this.setLayoutParams(layoutParams);
        this.setBackgroundResource(R.drawable.mic_off);
    }

    /**
     * Ids must be a DefaultIdsManager; that cast sits outside the try, so a ClassCastException
     * reaches the caller.
     */
    public void initialize(IdsEngine ids){
        // service 5 is the microphone controller
        idsService = (VoiceMicController)((DefaultIdsManager)ids).getIdxContext().getService(5);

        // Only a failure while registering the button is caught; it is printed and the button
        // keeps its controller reference.
        try{
            idsService.setIdsButton(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public boolean isCustomized() {
        return customized;
    }

    public void onChangedRms(int rms){
        listener.onChangedRms(rms);
    }

    @Override
    public void setBackgroundResource(int resources) {
        // For mic_thinking, a non-customized button also starts the drawable, assuming it is an
        // AnimationDrawable. If it is not, the cast error is logged and the plain background
        // stays. Customized buttons only get the resource set.
        if(!isCustomized()){
            super.setBackgroundResource(resources);

            try{
                if(resources == R.drawable.mic_thinking)
                    ((AnimationDrawable)super.getBackground()).start();
            }catch (Exception e){
                logger.debug("button background is not AnimationDrawable");
            }
        }
        else
            super.setBackgroundResource(resources);
    }

    public void setIdsButtonListener(IdsButtonListener listener){
        this.listener = listener;
    }

    public void smartClick() {
        idsService.smartClick();
    }


    /**
     * Receives each volume level that the controller passes through onChangedRms.
     */
    public interface IdsButtonListener{
        void onChangedRms(int rms);
    }

}
