/*
 * Settings screen that loads stored values from the default SharedPreferences into edit fields and
 * radio buttons and mirrors them into the app-wide Preference store. When the done button is
 * pressed, edited values are written back to both stores. onCreate must set the layout and create
 * preferences and editor before any load, init or show method runs, since each of these uses
 * findViewById or those fields. The radio pairs for web search, partial results and audio focus
 * write Preference directly on click, while text fields are saved only through the done button. A
 * long press on that button shows the debug fields that onCreate hides last.
 */
package com.selbetix.ids.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.resourceids.ResourceIds;
import com.selbetix.calvevel.R;

import com.selbetix.ids.protocol.commands.data.RecognitionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SettingActivity extends AppCompatActivity {

    private SharedPreferences preferences;
    /**
     * Created once in onCreate and shared by every save method and by the server option listener;
     * each commit writes synchronously.
     */
    private SharedPreferences.Editor editor;

    /**
     * Each key persists one value in SharedPreferences across launches; Preference receives the
     * same value under a different key, for example PREF_KEY_SERVER_HOST is mirrored as
     * config_server_host.
     */
    public static final String PREF_LAST_SESSION_ID = "idsapp_last_session_id";
    public static final String PREF_WAKEUP_SENSITIVITY = "idsapp_wakeup_sensitivity";
    public static final String PREF_KEY_USER_ID = "idsapp_user_id";
    public static final String PREF_KEY_SERVER_HOST = "idsapp_server_host";
    public static final String PREF_KEY_SERVER_PORT = "idsapp_server_port";
    public static final String PREF_KEY_USER_TYPE = "idsapp_user_type";
    public static final String PREF_KEY_USER_TEXT_DELAY_TIME = "idsapp_user_text_delay_time";
    public static final String PREF_KEY_START_WAITING_TIME = "idsapp_start_waiting_time";

    /**
     * Toggles the debug views together. INVISIBLE keeps their layout space, unlike GONE, so the
     * screen does not reflow when they appear. An id absent from the layout would make
     * findViewById return null and setVisibility throw.
     */
    private void setViewsVisibility(boolean visibility) {
        List<View> hiddenViewList = new ArrayList<>();
        hiddenViewList.add(findViewById(ResourceIds.edit_server_host));
        hiddenViewList.add(findViewById(ResourceIds.edit_server_port));
        hiddenViewList.add(findViewById(ResourceIds.edit_user_type));
        hiddenViewList.add(findViewById(ResourceIds.edit_user_text_delay));
        hiddenViewList.add(findViewById(ResourceIds.edit_start_waiting_time));
        hiddenViewList.add(findViewById(ResourceIds.edit_server_host));
        hiddenViewList.add(findViewById(ResourceIds.text_log));

        for (View view: hiddenViewList) {
            view.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Does nothing when no view has focus; every save method calls it, so one done press may run
     * it several times.
     */
    private void hideSoftInput() {
        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Checks exactly one button from the stored flag, then writes the flag on each click, so the
     * stored value follows the last clicked option without a done press.
     */
    private void initWebSearchOption() {
        RadioButton option01 = findViewById(ResourceIds.websearch_on);
        RadioButton option02 = findViewById(ResourceIds.websearch_off);
        boolean useWebSearch = Preference.getBoolean("config_dictation_websearch");

        if (useWebSearch) {
            option01.setChecked(true);
        } else {
            option02.setChecked(true);
        }

        option01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Preference.set("config_dictation_websearch", true);
            }
        });

        option02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Preference.set("config_dictation_websearch", false);
            }
        });
    }

    /**
     * Saves in a fixed order, then finishes the activity. Non-numeric text in a numeric field
     * makes Integer.parseInt throw inside its save method, which stops every later save and the
     * finish; for example, a bad text delay skips the start waiting time, the wakeup sensitivity
     * and the finish.
     */
    private void initDoneButton() {
        Button button = findViewById(ResourceIds.button_done);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveServerHost();
                saveServerPort();
                saveUserId();
                saveUserType();
                saveUserTextDelayTime();
                saveStartWaitingTime();
                saveWakeupSensitivity();

                SettingActivity.this.finish();
            }
        });

        // Returning true consumes the long press, so the normal click, and with it the save and
        // finish, does not also fire.
        button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                setViewsVisibility(true);
                return true;
            }
        });
    }

    /**
     * Same pattern as the other radio pairs, keyed by use_internal_audio_focus and written on
     * click rather than on done.
     */
    private void initAudioFocusOption() {
        RadioButton option1 = findViewById(ResourceIds.ids_audio_focus_on);
        RadioButton option2 = findViewById(ResourceIds.ids_audio_focus_off);
        boolean useInternalAudioFocus = Preference.getBoolean("use_internal_audio_focus");

        if (useInternalAudioFocus) {
            option1.setChecked(true);
        } else {
            option2.setChecked(true);
        }

        option1.setOnClickListener(v -> Preference.set("use_internal_audio_focus", true));
        option2.setOnClickListener(v -> Preference.set("use_internal_audio_focus", false));
    }

    private void showLastSessionId() {
        // Shows "none" when no session id has been stored under this key.
        String lastSessionId = preferences.getString(PREF_LAST_SESSION_ID, "none");
        TextView lastSessionIdTextView = findViewById(ResourceIds.text_last_session_id);
        lastSessionIdTextView.setText(String.format("Last Session Id : %s", lastSessionId));
    }

    private void showDialogueLog() {
        TextView tv = findViewById(ResourceIds.text_log);

        try {
            // The unchecked cast still fails at runtime if the stored object is not a List; that
            // exception is caught and printed and leaves the text view unchanged.
            List<String> logs = (List<String>) Preference.getObject("last_dialogue_log");
            if (logs != null) {
                tv.setText(logs.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPartialResultOption() {
        RadioButton option1 = findViewById(ResourceIds.partial_result_on);
        RadioButton option2 = findViewById(ResourceIds.partial_result_off);

        boolean usePartialResult = Preference.getBoolean("config_partial_result");

        if (usePartialResult) {
            option1.setChecked(true);
        } else {
            option2.setChecked(true);
        }

        option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Preference.set("config_partial_result", true);
            }
        });

        option2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Preference.set("config_partial_result", false);
            }
        });
    }

    /**
     * Partial results are appended one per line, and a null entry still produces an empty line.
     * Final results are shown as "text (score)". A single try covers both lists, so a failure in
     * the first also skips the second.
     */
    private void showRecognitionLogs() {
        TextView recognitionPartialResultTextView = findViewById(ResourceIds.text_recog_partial_result);
        TextView recognitionResultTextView = findViewById(ResourceIds.text_recog_result);

        try {
            List<String> partialResultLog = (List<String>) Preference.getObject("recognition_partial_result_log");
            if (partialResultLog != null) {
                for (String result: partialResultLog) {
                    if (result != null) {
                        recognitionPartialResultTextView.append(result);
                    }
                    recognitionPartialResultTextView.append("\n");
                }
            }

            // Elements are dereferenced without a null check; a null element throws, and the catch
            // then stops the remaining output.
            List<RecognitionResult> resultLog = (List<RecognitionResult>) Preference.getObject("recognition_result_log");
            if (resultLog != null) {
                for (RecognitionResult result: resultLog) {
                    recognitionResultTextView.append(result.getResult() + " (" + result.getScore() + ")");
                    recognitionResultTextView.append("\n");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadServerHost() {
        // 설정 값 읽기
        String savedServerHost = preferences.getString(PREF_KEY_SERVER_HOST, "");
        // An empty stored host leaves config_server_host in Preference untouched, but the field is
        // still set to the empty string.
        if (!savedServerHost.isEmpty()) {
            Preference.set("config_server_host", savedServerHost);
        }
        EditText serverHost = findViewById(ResourceIds.edit_server_host);
        serverHost.setText(savedServerHost);
    }

    private void loadServerPort() {
        // 설정 값 읽기
        String savedServerPort = preferences.getString(PREF_KEY_SERVER_PORT, "");
        if (!savedServerPort.isEmpty()) {
            Preference.set("config_server_port", savedServerPort);
        }
        EditText serverPort = findViewById(ResourceIds.edit_server_port);
        serverPort.setText(savedServerPort);
    }

    private void loadStartWaitingTime() {
        // Defaults to 3 when nothing is stored and, unlike the string loaders, always writes the
        // value to Preference. The fixed locale keeps the digit format independent of the device
        // locale.
        int startWaitingTime = preferences.getInt(PREF_KEY_START_WAITING_TIME, 3);
        Preference.set("config_start_waiting_time", startWaitingTime);
        EditText delayTime = findViewById(ResourceIds.edit_start_waiting_time);
        delayTime.setText(String.format(Locale.KOREA, "%d", startWaitingTime));
    }

    /**
     * Clicking either of the first two options stores its button text as the host and also clears
     * the host field. Because saveServerHost skips empty text, a later done press does not
     * overwrite the chosen preset.
     */
    private void initServerOptions() {
        RadioButton option01 = findViewById(ResourceIds.option_server_01);
        RadioButton option02 = findViewById(ResourceIds.option_server_02);
        RadioButton option03 = findViewById(ResourceIds.option_server_03);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selected = ((RadioButton)v).getText().toString();
                editor.putString(PREF_KEY_SERVER_HOST, selected);
                editor.commit();

                if (!selected.isEmpty()) {
                    Preference.set("config_server_host", selected);
                }

                EditText serverHost = findViewById(ResourceIds.edit_server_host);
                serverHost.setText("");
            }
        };

        option01.setOnClickListener(onClickListener);
        option02.setOnClickListener(onClickListener);

        String savedValue = preferences.getString(PREF_KEY_SERVER_HOST, "");
        // Selection is by exact text match: a saved host equal to option02's label checks
        // option02, while an empty or typed host checks option03.
        if (option01.getText().toString().equals(savedValue)) {
            option01.setChecked(true);
        } else if (option02.getText().toString().equals(savedValue)) {
            option02.setChecked(true);
        } else {
            option03.setChecked(true);
        }
    }

    private void loadUserId() {
        // 설정 값 읽기
        String savedId = preferences.getString(PREF_KEY_USER_ID, "");
        // Writes the stored id to Preference even when it is empty, unlike the host, port and type
        // loaders.
        Preference.set("config_user_id", savedId);
        EditText userId = findViewById(ResourceIds.edit_userid);
        userId.setText(savedId);
    }

    private void loadUserTextDelayTime() {
        // Defaults to 0 when unset, and the value is always mirrored to Preference under
        // config_user_text_display_time.
        int delayTime = preferences.getInt(PREF_KEY_USER_TEXT_DELAY_TIME, 0);
        Preference.set("config_user_text_display_time", delayTime);
        EditText delayEditText = findViewById(ResourceIds.edit_user_text_delay);
        delayEditText.setText(String.format(Locale.KOREA, "%d", delayTime));
    }

    private void loadUserType() {
        String savedValue = preferences.getString(PREF_KEY_USER_TYPE, "");
        if (!savedValue.isEmpty()) {
            Preference.set("config_user_type", savedValue);
        }
        EditText userType = findViewById(ResourceIds.edit_user_type);
        userType.setText(savedValue);
    }

    private void showVersion() {
        String versionName = Preference.getVersion();
        TextView versionTextView = findViewById(ResourceIds.text_version);
        versionTextView.setText(String.format("Ver %s", versionName));
    }

    private void loadWakeupSensitivity() {
        int savedValue = preferences.getInt(PREF_WAKEUP_SENSITIVITY, 0);
        EditText wakeupSensitivityEditText = findViewById(ResourceIds.wakeup_sensitivity);
        wakeupSensitivityEditText.setText(String.format(Locale.KOREA, "%d", savedValue));

        // Mirrors the stored sensitivity to Preference on every load; the status text below comes
        // from Preference, not from SharedPreferences.
        Preference.set("wakeup_sensitivity", savedValue);

        String lastWakeupStatus = Preference.getString("wakeup_status");
        TextView wakeupStatusTextView = findViewById(ResourceIds.wakeup_status);
        wakeupStatusTextView.setText(lastWakeupStatus);
    }

    private void saveServerHost() {
        EditText editText = findViewById(ResourceIds.edit_server_host);

        String text = editText.getText().toString();
        // Empty text saves nothing, so clearing the field keeps the previous host, unlike
        // saveServerPort, which stores an empty port.
        if (!text.isEmpty()) {
            editor.putString(PREF_KEY_SERVER_HOST, text);
            editor.commit();

            hideSoftInput();

            Preference.set("config_server_host", text);
        }
    }

    private void saveServerPort() {
        EditText editText = findViewById(ResourceIds.edit_server_port);

        String text = editText.getText().toString();
        // Stores the text even when it is empty, so the next loadServerPort shows an empty field
        // and skips Preference, and Preference keeps its old port until a non-empty value arrives.
        editor.putString(PREF_KEY_SERVER_PORT, text);
        editor.commit();

        hideSoftInput();

        if (!text.isEmpty()) {
            Preference.set("config_server_port", text);
        }
    }

    private void saveStartWaitingTime() {
        EditText editText = findViewById(ResourceIds.edit_start_waiting_time);

        String text = editText.getText().toString();
        // An empty field puts nothing, so the old stored value survives the commit. Example: "5"
        // stores 5 and sets config_start_waiting_time to 5, while "abc" throws
        // NumberFormatException before anything is committed.
        if (!text.isEmpty()) {
            editor.putInt(PREF_KEY_START_WAITING_TIME, Integer.parseInt(text));
        }
        editor.commit();

        hideSoftInput();

        if (!text.isEmpty()) {
            Preference.set("config_start_waiting_time", Integer.parseInt(text));
        }
    }

    private void saveUserId() {
        EditText editText = findViewById(ResourceIds.edit_userid);

        String text = editText.getText().toString();
        // Stores an empty id, but Preference keeps its previous config_user_id until the next
        // loadUserId, which then writes the empty value.
        editor.putString(PREF_KEY_USER_ID, text);
        editor.commit();

        hideSoftInput();

        if (!text.isEmpty()) {
            Preference.set("config_user_id", text);
        }
    }

    private void saveUserTextDelayTime() {
        EditText editText = findViewById(ResourceIds.edit_user_text_delay);

        String text = editText.getText().toString();
        // Same empty and parse rules as saveStartWaitingTime, mirrored to
        // config_user_text_display_time so it matches loadUserTextDelayTime.
        if (!text.isEmpty()) {
            editor.putInt(PREF_KEY_USER_TEXT_DELAY_TIME, Integer.parseInt(text));
        }
        editor.commit();

        hideSoftInput();

        if (!text.isEmpty()) {
            Preference.set("config_user_text_display_time", Integer.parseInt(text));
        }
    }

    private void saveUserType() {
        EditText editText = findViewById(ResourceIds.edit_user_type);

        String text = editText.getText().toString();
        // Like saveUserId, an empty type is stored but reaches Preference only when non-empty, and
        // loadUserType also skips an empty value.
        editor.putString(PREF_KEY_USER_TYPE, text);
        editor.commit();

        hideSoftInput();

        if (!text.isEmpty()) {
            Preference.set("config_user_type", text);
        }
    }

    private void saveWakeupSensitivity() {
        EditText wakeupSensitivityEditText = findViewById(ResourceIds.wakeup_sensitivity);
        String text = wakeupSensitivityEditText.getText().toString();
        // Same empty and parse rules as the other numeric saves; the Preference key
        // wakeup_sensitivity matches the one loadWakeupSensitivity writes.
        if (!text.isEmpty()) {
            editor.putInt(PREF_WAKEUP_SENSITIVITY, Integer.parseInt(text));
        }
        editor.commit();

        hideSoftInput();

        if (!text.isEmpty()) {
            Preference.set("wakeup_sensitivity", Integer.parseInt(text));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // preferences and editor must exist before the calls below, since the loaders,
        // initServerOptions and every save read or write through them.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        editor = preferences.edit();

        loadUserId();
        loadServerHost();
        loadServerPort();
        loadUserType();
        loadUserTextDelayTime();
        loadStartWaitingTime();
        initDoneButton();
        showVersion();
        showLastSessionId();
        showDialogueLog();
        initServerOptions();
        initPartialResultOption();
        initWebSearchOption();
        showRecognitionLogs();
        initAudioFocusOption();
        loadWakeupSensitivity();

        // Runs last so the debug fields are already filled by the loaders and log views before
        // being hidden; the done button's long press shows them again.
        setViewsVisibility(false);
    }
}
