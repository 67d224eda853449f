/*
 * Holds the feedback form: one category button and one text field. The activity sets values into
 * it and reads them back out. Category and text set before the view exists are cached in fields,
 * and onActivityCreated writes them into the widgets. sendFeedback builds the request from the
 * stored category and the current text, and reports progress and the outcome through
 * SendFeedbackFragmentListener, so the host must register a listener to see any result.
 */
package com.selbetix.calvevel.ppr;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import app.error.Logger;

import com.selbetix.calvevel.R;
import com.selbetix.obn.OBNManager;
import com.selbetix.obn.calvevel.CalvevelPrivateController;
import com.selbetix.obn.calvevel.struct.PPRResult;
import com.selbetix.obn.ui.base.BaseFragment;

import java.util.Locale;

/**
 * 피드백 Fragment
 *
 */
public class SendFeedbackFragment extends BaseFragment {
    //---------------------------------------------------------
    //	[ Private Field                                       ]
    //---------------------------------------------------------

    private static final String TAG = "SendFeedbackFragment";

    /**
     * Both widgets are null until onCreateView runs, which is why the setters and getFeedbackText
     * check for null.
     */
    private Button categoryButton;
    private EditText feedbackEditText;

    private SendFeedbackFragmentListener listener;

    /**
     * -1 means no category is chosen; valid values are indexes into categoryList.
     */
    private int category = -1;

    /**
     * Loaded in onAttach from the same resource array the activity uses to validate the category
     * range.
     */
    private String[] categoryList;

    /**
     * Keeps text set before the view exists so onActivityCreated can write it into the field; it
     * is not updated by typing.
     */
    private String feedbackText;

    //---------------------------------------------------------
    //	[ Public Feild - Public Method											  ]
    //---------------------------------------------------------
    /**
     * 현재 선택된 제보 구분 값
     *
     * @return    선택된 제보 구분 값
     */
    public int getCategory() {
        return category;
    }

    /**
     * 제보 구분 리스트를 반환
     *
     * @return    제보 구분 리스트 문자열 배열
     */
    public String[] getCategoryList() {
        return categoryList;
    }

    /**
     * 피드백의 본문
     *
     * @return    본문 문자열
     */
    public String getFeedbackText() {
        // Returns null before the view exists, and also when the text equals the hint, so a caller
        // using TextUtils.isEmpty treats both as no input.
        if (feedbackEditText != null) {
            if (feedbackEditText.getText().toString().equals(feedbackEditText.getHint())) {
                return null;
            }

            return feedbackEditText.getText().toString();
        }

        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Button clicks only notify the listener; choosing and applying a category is left to the
        // host, which calls setCategory.
        categoryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCategoryButtonClicked();
                }
            }

        });

        // 카테고리, 제보 타입 설정
        if (category != -1) {
            // Reapplies a category set before the view existed, such as one restored by the
            // activity in onCreate.
            setCategory(category);
        }

        // A null cached text is skipped, so the field keeps whatever it already shows.
        if (feedbackText != null) {
            setFeedbackText(feedbackText);
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // Loaded at attach time so getCategoryList has data even before the view is created.
        categoryList = getResources().getStringArray(R.array.category_send_feedback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.obn_send_feedback_fragment, container, false);

        // Caches the views that setCategory, setFeedbackText and getFeedbackText write to or read
        // from.
        categoryButton = (Button) view.findViewById(R.id.ppr_button_category);
        feedbackEditText = (EditText) view.findViewById(R.id.device_ppr_edittext_feedback);

        return view;
    }

    /**
     * 피드백을 서버로 전송
     *
     */
    public void sendFeedback() {
        int category = this.category; // 원본의 카테고리 번호는 0번부터 시작함. 하지만 Custom Suggest는 1부터 시작해야 함.
        String feedbackText = feedbackEditText.getText().toString();

        // If no controller is returned, nothing is sent and neither listener callback fires, so
        // the host's progress indicator is never shown.
        CalvevelPrivateController controller = (CalvevelPrivateController) OBNManager.getInstance().getPrivateController(OBNManager.SERVICE_KOR_OBN);
        // Reads feedbackEditText directly, so this must only be called after onCreateView; unlike
        // getFeedbackText, hint-equal text is not filtered here.
        if (controller != null) {
            Logger.debug(TAG, String.format(Locale.getDefault(), "category : %d feedbackText : %s", category + 1, feedbackText));

            // PPR send Feedback
            if (listener != null) {
                // Called before the request so the host can show progress; onResultSendFeedback is
                // the matching call that ends it.
                listener.onBeforeSendFeedback();
            }

            // The index is sent one higher than stored: category 0 goes out as 1, category 2 as 3.
            controller.CustSuggest(this.category + 1, feedbackText, new CalvevelPrivateController.OnPPRHandler() {

                @Override
                public void onResult(boolean result, PPRResult pprResult) {
                    if (listener != null) {
                        listener.onResultSendFeedback(result, pprResult);
                    }
                }

            });
        }
    }

    /**
     * 현재 선택된 구분 값 설정
     *
     * @param newCategory    cetegory 순번
     */
    public void setCategory(int newCategory) {
        // The value is stored even if it is out of range, so getCategory reports it and the
        // activity's validation rejects it later.
        category = newCategory;

        // An index such as -1 or one past the end throws, and the catch leaves the button text
        // unchanged.
        try {
            if (categoryButton != null) {
                categoryButton.setText(categoryList[newCategory]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 제보내용을 설정한다.
     *
     * @param newFeedbackText    제보내용 문자열
     */
    public void setFeedbackText(String newFeedbackText) {
        // Cached so onActivityCreated can apply it if the view does not exist yet.
        feedbackText = newFeedbackText;

        // With no view yet, only the cache is updated.
        if (feedbackEditText != null) {
            feedbackEditText.setText(newFeedbackText);
        }
    }

    /**
     * SendFeedbackFragmentListener 설정
     *
     * @param listener    SendFeedbackFragmentListener 인터페이스
     */
    public void setFragmentListener(SendFeedbackFragmentListener listener) {
        this.listener = listener;
    }

    //---------------------------------------------------------
    //	[ Interface                                          ]
    //---------------------------------------------------------

    /**
     * 피드백 Fragment Listener
     *
     */
    public interface SendFeedbackFragmentListener {

        /**
         * 피드백 전송 API 호출 전, 호출됨.
         */
        public void onBeforeSendFeedback();

        /**
         * 구분 버튼을 눌렀을 때 호출된다.
         */
        public void onCategoryButtonClicked();

        /**
         * 피드백을 보냈을 때 응답의 성공/실패의 결과가 반환되는 콜백
         *
         * @param result
         * @param pprResult response Object
         */
        public void onResultSendFeedback(boolean result, PPRResult pprResult);

    }
}
