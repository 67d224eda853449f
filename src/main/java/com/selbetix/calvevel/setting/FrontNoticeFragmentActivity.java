/*
 * Shows a notice or event popup as a web page inside a fragment, with a close button and a check
 * box. onCreate reads the notice id and type from the launching Intent and builds the page address
 * from them. It then puts SettingWebFragment into R.id.container, with this activity as the
 * fragment's listener. Closing with the box checked records the id in AppPreferences: as the last
 * notice id when the type is "notice", and as the last event id otherwise. The fragment's onOk
 * callback instead shows a notice dialog whose OK button finishes the activity.
 */
package com.selbetix.calvevel.setting;

import com.selbetix.calvevel.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckedTextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.login.AppPreferences;

import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.popup.PopupDialogFragment2;

public class FrontNoticeFragmentActivity extends BaseFragmentActivity implements SettingWebFragment.SettingWebFragmentListener {
    /**
     * Created in onCreate for the address built there; this activity is registered as its listener
     * before the fragment is committed.
     */
    protected SettingWebFragment mWebFragment;

    public static final String INTENT_FRONT_NOTICE_ID = "INTENT_FRONT_NOTICE_ID";
    public static final String INTENT_FRONT_NOTICE_TYPE = "INTENT_FRONT_NOTICE_TYPE";
    public static final String FRONT_NOTICE = "notice";
    public static final String URL_NOTICE_POPUP = "https://update.example/NMproduct/Live/M/notice_popup/";
    /**
     * Set once the activity is destroyed, so a late onOk callback does not try to show a dialog.
     */
    private Boolean destroyed = false;
    /**
     * Falls back to 0 when the Intent carries no id extra.
     */
    private int noticeId;
    private String noticeType = "";
    private CheckedTextView noticeCheckBox;

    public FrontNoticeFragmentActivity() {
        // Passes 0 as the control flags to the base activity.
        super(0);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void finish() {
        // Every call to finish reports RESULT_OK, whether it comes from the close button or from
        // the dialog's OK.
        setResult(RESULT_OK);
        super.finish();
        // Called after super.finish so the closing activity uses the fade-out exit with no enter
        // animation.
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the window come up over a keyguard that is not secure.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.front_notice_fragment_activity);
        final Intent it = getIntent();
        noticeId = it.getIntExtra(INTENT_FRONT_NOTICE_ID, 0);
        noticeType = it.getStringExtra(INTENT_FRONT_NOTICE_TYPE);
        // Example: id 12 and type "notice" add "?id=12&mode=notice" to URL_NOTICE_POPUP.
        mWebFragment = SettingWebFragment.newInstance(String.format(URL_NOTICE_POPUP + "?id=%d&mode=%s", noticeId, noticeType));
        mWebFragment.setSettingWebFragmentLisnter(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, mWebFragment);
        fragmentTransaction.commit();

        ((Button) findViewById(R.id.btnClose)).setOnClickListener(clickListener);
        noticeCheckBox = findViewById(R.id.btnCheckBox);
        if (noticeCheckBox != null) noticeCheckBox.setOnClickListener(clickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnCheckBox:
                    // Flips the check state by hand on each click of the box.
                    if (noticeCheckBox.isChecked()) {
                        noticeCheckBox.setChecked(false);
                    } else {
                        noticeCheckBox.setChecked(true);
                    }
                    break;
                case R.id.btnClose:
                    // The id is stored only when the box is checked, so closing with it unchecked
                    // leaves both stored ids unchanged.
                    if (noticeCheckBox.isChecked()) {
                        if (noticeType.equals(FRONT_NOTICE)) {
                            AppPreferences.setLastPopUpNoticeId(FrontNoticeFragmentActivity.this, noticeId);
                        } else {
                            AppPreferences.setLastPopUpEventId(FrontNoticeFragmentActivity.this, noticeId);
                        }
                    }
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onOk() {
        // Once onDestroy has run, the callback is dropped so no dialog is shown for a finished
        // activity.
        if (destroyed) return;
        PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK,
                getString(R.string.dialog_title_notice),
                getString(R.string.popup_network_notice),
                Gravity.NO_GRAVITY,
                new PopupDialogFragment2.OkListener() {
                    @Override
                    public void onOk() {
                        // OK in the dialog closes the whole popup activity.
                        finish();
                    }
                },
                new PopupDialogFragment2.CancelListener() {
                    @Override
                    public void onCancel() {
                    }
                })
                .show(getSupportFragmentManager(), "network_notice");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
