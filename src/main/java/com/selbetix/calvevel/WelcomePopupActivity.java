/*
 * Profile popup that fills its layout from the shared CalvevelUser. It loads the profile picture
 * through Picasso, sets the nickname and email, and turns driving and car settings into text
 * through string arrays indexed by stored values. A handler message queued in onCreate finishes
 * the popup after a delay, and the close button removes that message before finishing. Of the
 * navigation event callbacks, only onStartIds acts, by closing the popup.
 */
package com.selbetix.calvevel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selbetix.calvevel.util.RoundedImageView;
import com.squareup.picasso.Picasso;

import app.calvevel.ProductConfig;
import app.login.CalvevelUser;
import app.calvevel.NaviEventHub;

public class WelcomePopupActivity extends FragmentActivity implements NaviEventHub.ActivityActionListener {
    private RoundedImageView profileImageView;
    private TextView nicknameTextView;
    private TextView emailTextView;

    private TextView drivingExpTextView;
    private TextView drivingStyleTextView;
    private TextView carTypeTextView;
    private TextView carFuelTextView;
    private TextView carSymbolTextView;
    private TextView hipassTextView;
    private TextView ageGroupTextView;
    private TextView genderTextView;

    public WelcomePopupActivity() {
    }

    static Handler getFinishHandler(WelcomePopupActivity activity) {
        return activity.finishHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.welcome_popup_activity);

        this.profileImageView = (RoundedImageView)this.findViewById(R.id.ivProfile);
        this.nicknameTextView = (TextView)this.findViewById(R.id.tvName);
        this.emailTextView = (TextView)this.findViewById(R.id.tvEmail);

        String profilePictureURL = CalvevelUser.sharedInstance().getProfilePictureURL();

        try {
            // The placeholder shows while the image loads and the error drawable replaces it if
            // loading fails. Exceptions thrown while building the request are caught and printed,
            // so the text fields below are still filled.
            Picasso
                    .get()
                    .load(profilePictureURL)
                    .placeholder(R.drawable.welcome_profile_default)
                    .error(R.drawable.welcome_profile_default)
                    .into(this.profileImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.nicknameTextView.setText(CalvevelUser.sharedInstance().getNickName());
        this.emailTextView.setText(CalvevelUser.sharedInstance().getEmail());

        this.drivingExpTextView = (TextView)this.findViewById(R.id.tvDrivingExp);
        this.drivingStyleTextView = (TextView)this.findViewById(R.id.tvDrivingStyle);
        this.carTypeTextView = (TextView)this.findViewById(R.id.tvCarType);
        this.carFuelTextView = (TextView)this.findViewById(R.id.tvCarFuel);
        this.carSymbolTextView = (TextView)this.findViewById(R.id.tvCarSymbol);
        this.hipassTextView = (TextView)this.findViewById(R.id.tvHiPass);
        this.ageGroupTextView = (TextView)this.findViewById(R.id.tvAgeGroup);
        this.genderTextView = (TextView)this.findViewById(R.id.tvGender);

        this.drivingExpTextView.setText(CalvevelUser.sharedInstance().getDrivingExpString());
        this.drivingStyleTextView.setText(CalvevelUser.sharedInstance().getDrivingStyleString());

        // Each stored value is used directly as an array index. It must lie within the matching
        // array or onCreate throws ArrayIndexOutOfBoundsException.
        this.carTypeTextView.setText(this.getResources().getStringArray(R.array.car_type_list)[CalvevelUser.sharedInstance().getCarType()]);
        this.carFuelTextView.setText(this.getResources().getStringArray(R.array.car_fuel_list)[CalvevelUser.sharedInstance().getCarFuel()]);
        this.carSymbolTextView.setText(this.getResources().getStringArray(R.array.car_symbol_list)[CalvevelUser.sharedInstance().getCarSymbol()]);

        String noHipassText = this.getString(R.string.hipass_label) + " " + this.getString(R.string.hipass_not_use);
        // Both variants join the hipass_label string and the use or not-use string with one space.
        String hipassText = CalvevelUser.sharedInstance().isHipass() ? this.getString(R.string.hipass_label) + " " + this.getString(R.string.hipass_use) : noHipassText;
        this.hipassTextView.setText(hipassText);

        // getAgeGroupForButtonIndex must likewise return a valid index into age_group_list.
        this.ageGroupTextView.setText(this.getResources().getStringArray(R.array.age_group_list)[CalvevelUser.sharedInstance().getAgeGroupForButtonIndex()]);

        String otherGenderText = this.getString(R.string.gender_female_text);
        // Gender value 0 picks the male string; every other value, including unexpected ones,
        // shows the female string.
        String genderText = CalvevelUser.sharedInstance().getGender() == 0 ? this.getString(R.string.gender_male_text) : otherGenderText;
        this.genderTextView.setText(genderText);

        // Close the popup automatically after five seconds.
        this.finishHandler.sendEmptyMessageDelayed(0, 5000L);

        ((Button)this.findViewById(R.id.bt_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing message 0 first stops the delayed handler from calling finish a second
                // time.
                WelcomePopupActivity.getFinishHandler(WelcomePopupActivity.this).removeMessages(0);
                WelcomePopupActivity.this.finish();
            }
        });

        try {
            // Applies the product typeface to the whole view tree after all text is set; any
            // failure is only printed.
            ProductConfig.setTypeFace((ViewGroup)this.getWindow().getDecorView());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Created during construction, so it exists before onCreate queues the delayed message. It
     * finishes on any message, whatever its what value. Built without a Looper, it binds to the
     * thread that constructs the activity.
     */
    private Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            WelcomePopupActivity.this.finish();
        }
    };

    @Override
    public void onAlert() {
    }

    @Override
    public void onRequestMoveBack() {
    }

    @Override
    public void onScreenOff() {
    }

    /**
     * onStartIds closes the popup, and any exception from finish is swallowed.
     */
    @Override
    public void onStartIds() {
        try {
            this.finish();
        } catch (Exception e) {
        }

    }

    @Override
    public void onStopIds() {
    }

    @Override
    public void onTouch() {
    }

    @Override
    public void onWakeupIDS() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false for every touch, so touches no view handles are never consumed and
        // Activity's default handling is skipped.
        return false;
    }
}
