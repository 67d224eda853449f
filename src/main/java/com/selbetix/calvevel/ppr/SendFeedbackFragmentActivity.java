/*
 * Hosts the feedback form and drives submission. The done menu item validates the fragment's
 * category and text, then asks the fragment to send. The fragment calls back before sending to
 * show progress and after the reply to hide it. On failure a popup is shown; on success a toast is
 * shown and the screen closes. The chosen category and typed text are saved across recreation and
 * handed back to a new fragment. Every popup shares the POPUP_SEND_FEEDBACK tag, so one lookup in
 * onCreate finds any popup that was restored.
 */
package com.selbetix.calvevel.ppr;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.calvevel.NaviEventHub;

import com.selbetix.calvevel.R;
import com.selbetix.obn.calvevel.struct.PPRResult;
import com.selbetix.obn.ui.base.BaseFragmentActivity;
import com.selbetix.obn.ui.popup.PopupDialogFragment2;
import com.selbetix.obn.ui.popup.PopupRadioListDialogFragment;
import com.selbetix.obn.ui.utils.ObnUiHelper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 피드백 Activity
 */
public class SendFeedbackFragmentActivity extends BaseFragmentActivity implements SendFeedbackFragment.SendFeedbackFragmentListener {

    //---------------------------------------------------------
    //	[ Public Field                                        ]
    //---------------------------------------------------------

    /**
     * 상단 메뉴 표시: 수정<br>
     */
    public static final int SHOW_CONTROL_MENU_EDIT = 0x04000000;

    /**
     * 팝업 태그
     */
    public static final String POPUP_SEND_FEEDBACK = "POPUP_SEND_FEEDBACK";


    //---------------------------------------------------------
    //	[ Private Field                                       ]
    //---------------------------------------------------------

    private static final String TAG = "SendFeedbackFragmentAct";

    /**
     * Created in onCreate. Every listener callback and menu handler here assumes it is non-null.
     */
    private SendFeedbackFragment feedbackFragment;



    //---------------------------------------------------------
    //	[ Constructor(초기화분)                               ]
    //---------------------------------------------------------

    public SendFeedbackFragmentActivity(int controlFlags) {
        // The flags end up in mShowControls; onCreateOptionsMenu adds the done menu only when
        // SHOW_CONTROL_MENU_EDIT is set.
        super(controlFlags);
    }



    //---------------------------------------------------------
    //	[ Private Feild - Private Method                      ]
    //---------------------------------------------------------

    /**
     * 현재 FeedbackFragment 얻기
     *
     * @return    FeedbackFragment 객체
     */
    private SendFeedbackFragment getFeedbackFragment() {
        return feedbackFragment;
    }

    /**
     * 피드백 유효성 검사
     *
     * @return    유효성 여부
     */
    private boolean isFeedbackValid() {
        // Reads the same array the fragment loads, so the range check matches the items the picker
        // offers.
        String[] categoryList = getResources().getStringArray(R.array.category_send_feedback);
        int category = getFeedbackFragment().getCategory();
        // With three categories, -1 and 3 fail and 0 to 2 pass; each failure shows one popup and
        // stops.
        if (category == -1 || category < 0 || category >= categoryList.length) {
            // 카테고리를 선택해주세요
            PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK, getString(R.string.popup_error_select_category)).show(getSupportFragmentManager(), POPUP_SEND_FEEDBACK);
            return false;
        }

        // Catches both empty text and the null that getFeedbackText returns when the field shows
        // only its hint text.
        if (TextUtils.isEmpty(getFeedbackFragment().getFeedbackText())) {
            // 제보::본문을 입력해주세요
            PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK, getString(R.string.popup_send_feedback_input_feedback_hint)).show(getSupportFragmentManager(), POPUP_SEND_FEEDBACK);
            return false;
        }
        return true;
    }


    //---------------------------------------------------------
    //	[ Public Feild - Public Method                        ]
    //---------------------------------------------------------

    @Override
    public void onBeforeSendFeedback() {
        // Paired with showProgress(false) in onResultSendFeedback; if the request never calls
        // back, the indicator stays up.
        showProgress(true);
    }

    @Override
    public void onCategoryButtonClicked() {
        SendFeedbackFragment fragment = getFeedbackFragment();
        if (fragment != null) {
            // Copies the fragment's resource array into a list for the popup; the current
            // category, possibly -1, is passed as the preselected item.
            ArrayList<String> itemList = new ArrayList<>(Arrays.asList(fragment.getCategoryList()));
            PopupRadioListDialogFragment popup = PopupRadioListDialogFragment.newInstance(getString(R.string.popup_select_category));
            popup.setItemList(itemList, fragment.getCategory());
            popup.setOnItemClickListener(new PopupRadioListDialogFragment.OnItemClickListener() {

                @Override
                public void onItemClick(int which) {
                    // The picked index becomes the fragment's category and the button title.
                    getFeedbackFragment().setCategory(which);
                }

            });
            popup.show(getSupportFragmentManager(), POPUP_SEND_FEEDBACK);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_activity);

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // A new fragment is created on every onCreate, including recreation, and replaces whatever
        // sits in the container.
        feedbackFragment = new SendFeedbackFragment();
        feedbackFragment.setFragmentListener(this);

        // commit only schedules the transaction, so the fragment's view does not exist yet when
        // the restored values are set below; the fragment caches them and applies them in
        // onActivityCreated.
        fragmentTransaction.replace(R.id.ppr_send_feecback_list, feedbackFragment, "send_fragment_fragment");
        fragmentTransaction.commit();

        // The keys match those written in onSaveInstanceState.
        if (savedInstanceState != null) {

            // If no text was saved, the restored value is null, and the fragment then skips
            // applying it.
            int category = savedInstanceState.getInt("category");
            String feedback = savedInstanceState.getString("feed_back_message");

            feedbackFragment.setCategory(category);
            feedbackFragment.setFeedbackText(feedback);

        }

        // Any popup with this tag restored by the fragment manager after recreation is dismissed,
        // so the user returns to the bare form.
        DialogFragment popup = (DialogFragment) getSupportFragmentManager().findFragmentByTag(POPUP_SEND_FEEDBACK);
        if (popup != null) {
            popup.dismiss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The bitwise test passes only when the SHOW_CONTROL_MENU_EDIT bit is present in the flags
        // given to the constructor.
        if ((mShowControls & SendFeedbackFragmentActivity.SHOW_CONTROL_MENU_EDIT) == SendFeedbackFragmentActivity.SHOW_CONTROL_MENU_EDIT) {

            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_mapx_ok, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Sending starts only after validation passes; the outcome arrives later through
            // onResultSendFeedback.
            case R.id.menu_done:
                if (isFeedbackValid()) {
                    feedbackFragment.sendFeedback();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResultSendFeedback(boolean success, PPRResult result) {
        // Progress is hidden first, whether the send succeeded or failed.
        showProgress(false);

        if (!success) {
            // 피드백 보내기에 실패하였습니다.
            PopupDialogFragment2.newInstance(PopupDialogFragment2.SHOW_OK, getString(R.string.popup_error_send_feedback)).show(getSupportFragmentManager(), POPUP_SEND_FEEDBACK);
            return;
        }

        // 피드백 보내기가 완료되었습니다.
        ObnUiHelper.makeToastAlignCenter(this, getString(R.string.menu_send_feedback_successed), Toast.LENGTH_SHORT).show();
        // Closes the screen only on success; after a failure the form stays open with its input.
        onBackPressed();
    }



    @Override
    protected void onResume() {
        // Runs on each resume, so the activity type is set again whenever this screen comes back
        // to the foreground.
        super.onResume();

        // 현재 Activity 유형을 피드백 보내기로 설정
        NaviEventHub.getInstance().setCurrentActivityType(83);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the category as is, including -1 when nothing is chosen.
        outState.putInt("category", feedbackFragment.getCategory());
        // May save null when the field is empty or shows only its hint; onCreate passes that null
        // back to the fragment.
        outState.putString("feed_back_message", feedbackFragment.getFeedbackText());
    }
}
