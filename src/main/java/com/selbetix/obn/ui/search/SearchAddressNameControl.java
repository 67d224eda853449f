/*
 * A search field control that forwards typed text to a listener only after typing pauses. Each
 * text change cancels the pending Handler message and posts a new one 200 ms later that carries
 * the text and the edit count. So the listener sees only the state after the last keystroke of a
 * burst. The text and editor watchers are attached only when a listener is set. setHint and
 * destroy cancel any report still pending.
 */
package com.selbetix.obn.ui.search;

import com.selbetix.calvevel.R;
import app.resource.ids.ResourceIds;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.selbetix.obn.ui.base.BaseControl;
import com.selbetix.obn.ui.utils.ObnUiHelper;

public class SearchAddressNameControl extends BaseControl {

    /**
     * Receives the whole current text and the number of characters inserted by the last edit, not
     * the total length.
     */
    public interface SearchTextListener {
        void onTextChanged(String   text, int count);
    }

    /*****************************************
     * Local Variable Declarations
     *****************************************/

    // Receives the entered search text
    private SearchTextListener listener;

    // Views
    private EditText editText;




    TextWatcher textWatcher = new TextWatcher(){
        public void afterTextChanged(Editable s){

        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after){

        }
        // Runs synchronously on every edit, including programmatic setText calls.
        public void onTextChanged(CharSequence s, int start, int before, int count){

            // Report the text 200 ms after the last change
            handler.removeMessages(0);

            // The text is copied into the bundle, so later edits cannot change the reported value.
            // Example: typing "a" after "ab" reports text "aba" with count 1.
            Bundle bundle = new Bundle();
            bundle.putInt("count", count);
            bundle.putString("char", s.toString());

            // A new Message has what 0, which is exactly what removeMessages(0) cancels.
            Message msg = new Message();
            msg.setData(bundle);

            // Example: keys typed 100 ms apart keep cancelling each other's message, so only the
            // last key's report is delivered, 200 ms after it.
            handler.sendMessageDelayed(msg, 200);

        }
    };

    /**
     * Uses the Looper of the thread that builds the control, so the listener runs on that thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            listener.onTextChanged(msg.getData().getString("char") , msg.getData().getInt("count"));


        }

    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Both the keyboard's search action and a hardware search key close the keyboard;
            // returning false leaves default handling in place.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null&&event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) ) {
                ObnUiHelper.hideKeyboard(getContext(), v);
            }
            return false;
        }
    };
    /**
     * Drops a delayed report so the listener is not called after its owner is torn down.
     */
    public void destroy(){
        if(handler != null){
            handler.removeMessages(0);
        }

    }

    /*****************************************
     * Constructor
     *****************************************/
    public SearchAddressNameControl(Context context) {
        this(context, null);
    }

    public SearchAddressNameControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchAddressNameControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // initViews looks up the edit field, so it must run after the base constructor.
        initViews();
    }

    @Override
    protected int getLayoutResId(Context context, AttributeSet attrs, int defStyle) {
        // The layout is resolved through the current theme rather than fixed.
        return getThemeResourceId(ResourceIds.search_address_name_control_layout);
    }

    /*****************************************
     * Implementations
     *****************************************/
    protected void initViews(){

        // May be null if the themed layout lacks this id; setHint and setSearchAddressNameListener
        // check for that.
        editText = (EditText) findViewById(R.id.id_search_address_fragment_activity_calvevel3_edit_search);

    }

    /**
     * Clears the search text and sets its hint.
     *
     * @param hint for EditText
     */
    public void setHint(String hint) {
        if (editText != null) {
            // Clearing fires the watcher if it is attached, and the removeMessages below cancels
            // that report, so the reset is never sent to the listener.
            editText.setText("");
            editText.setHint(hint);
        }
        handler.removeMessages(0);


    }

    public void setSearchAddressNameListener(SearchTextListener listener){
        if (editText != null) {
            // Watchers are attached only here, so no text is reported before a listener is set.
            editText.setOnEditorActionListener(editorActionListener);
            editText.addTextChangedListener(textWatcher);
        }
        this.listener = listener;

    }


}
