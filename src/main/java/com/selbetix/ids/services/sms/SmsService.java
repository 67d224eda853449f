/*
 * Sends a text message by splitting its body into parts and opening the device's messaging compose
 * screen for each part. It also registers four broadcast receivers once `initialize` runs.
 * `sendSms` stores the message in `sms`, `prepareAndSend` fills `messageParts` and `sendPart(0)`
 * opens the first part. After that, the sent-status listener installed by
 * `setNotificationListener` saves each confirmed part to the sent box. On a continue status it
 * advances `partIndex` to the next part. `initialize` and `setNotificationListener` must run
 * before `sendSms`, or parts after the first are never opened.
 */
package com.selbetix.ids.services.sms;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.telephony.SmsManager;

import com.selbetix.ids.protocol.commands.data.SmsText;

import java.util.ArrayList;

import app.ids.Logger;
import app.service.BaseController;
import app.resourceids.DefaultIdsManager;
import app.resourceids.ServiceContext;
import app.notification.ServiceEventData;

public class SmsService extends BaseController {
    private Logger logger = new Logger("SmsService");

    public static final String KEY_COMPOSE_SMS = "key_compose_sms";
    public static final String KEY_RECEIVED_SMS = "key_received_sms";
    public static final String KEY_RECEIVED_MMS = "key_received_mms";

    /**
     * These status strings are compared in the sent-status listener. Both success values save the
     * current part, only the _CONT value moves to the next part, and every other value, the fail
     * value included, is passed on to `listener`.
     */
    public static final String MESSAGE_SENT_SUCCESS = "message_sent_success";
    public static final String MESSAGE_SENT_SUCCESS_CONT = "message_sent_success_cont";
    public static final String MESSAGE_SENT_FAIL = "message_sent_fail";

    /**
     * Receives the final sent status, or any status that is not a continue, from the sent-receiver
     * callback; it may be null, in which case nothing is forwarded.
     */
    private SmsNotificationListener listener;

    /**
     * Incremented by `receivedPendingMessage` and reset to 0 only by `initPendingMessageCount`.
     */
    private int pendingMessageCount = 0;
    /**
     * Index into `messageParts` of the part whose sent status is awaited; `prepareAndSend` resets
     * it to 0 and the listener increments it.
     */
    private int partIndex = 0;

    /**
     * The message in flight and its parts; each `sendSms` replaces both, so a second call
     * mid-sequence changes what the listener saves and sends next.
     */
    private SmsText sms = null;
    private ArrayList messageParts = null;

    private SmsBroadcastReceiver receivedSmsReceiver;
    private SmsBroadcastReceiver receivedMmsReceiver;
    private CallBroadcastReceiver callReceiver;
    private SentSmsBroadcastReceiver sentSmsReceiver;

    /**
     * `String.split` treats this as a regular expression, so each '.' in it matches any character.
     */
    private static final String LOCATION_MESSAGE_PREFIX = "http://maps-link.example";

    public interface SmsServiceListener{
        void onSmsServiceNotification(ServiceEventData eventData);
    }

    public interface SmsNotificationListener {
        void notification(String param);
    }

    /**
     * Receivers are only created here; they get a context and are registered in `initialize`.
     */
    public SmsService(){
        receivedSmsReceiver  =  new ReceivedSmsBroadcastReceiver();
        receivedMmsReceiver  =  new ReceivedMmsBroadcastReceiver();
        callReceiver         =  new CallBroadcastReceiver();
        sentSmsReceiver      =  new SentSmsBroadcastReceiver();
    }

    private ArrayList splitAtLocationLink(String text){
        String[] msgList = text.split(LOCATION_MESSAGE_PREFIX);
        ArrayList messageParts = new ArrayList();

        logger.d("msgList : " + msgList.length);

        // With only one piece, `msgList[1]` throws; the catch prints it and the method carries on.
        try {
            String msg = msgList[0];
            logger.d("msg : " + msg);
            logger.d("msg : " + msgList[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (msgList.length > 1) {
            String l_msg = msgList[0];
            String r_msg = msgList[1];

            // A left part of 50 or more characters is cut to its first 49 characters, so a
            // 60-character prefix text keeps 49.
            if (l_msg.length() < 50) {
                messageParts.add(l_msg);
            } else {
                messageParts.add(l_msg.substring(0, 49));
            }
            // Text after a second link occurrence is dropped, since only pieces 0 and 1 are used.
            messageParts.add(LOCATION_MESSAGE_PREFIX + r_msg);
        }
        return messageParts;
    }

    /**
     * Trims, then cuts into 50-character parts. Example: 120 characters gives 50, 50 and 20. A
     * length that is an exact multiple of 50 yields only full parts.
     */
    private ArrayList divideMessage(String text){
        text = text.trim();
        int ucCount = text.length();
        int MAX_LENGTH = 50;
        ArrayList textParts = new ArrayList();
        logger.d("divideMessageShort max : " + MAX_LENGTH);

        // This is ceiling division: 0 characters after trimming gives (0+49)/50 = 0 iterations and
        // an empty list, so nothing is sent.
        for (int i = 0; i < (ucCount + MAX_LENGTH - 1) / MAX_LENGTH; i++) {
            int start = i * MAX_LENGTH;
            // The end is clamped so the last part may be shorter than 50.
            int end = start + MAX_LENGTH > ucCount ? ucCount : start + MAX_LENGTH;
            String part = text.substring(start, end);
            textParts.add(part);
        }
        return textParts;
    }

    /**
     * Does nothing when there is no context yet, so receivers stay unregistered.
     */
    private void registerReceivers(){
        if(getContext() != null){
            receivedSmsReceiver.registerReceiver();
            receivedMmsReceiver.registerReceiver();
            callReceiver.registerReceiver();
            sentSmsReceiver.registerReceiver();
        }
    }

    /**
     * Bodies of 50 or more characters that contain the link prefix are split at the link; all
     * others are cut into 50-character parts. A thrown exception makes `sendSms` return false.
     */
    private void prepareAndSend() throws Exception{
        SmsManager smsManager = SmsManager.getDefault();

        if(sms == null) throw new Exception();

        if (sms.getBody().length() >= 50 && sms.getBody().contains(LOCATION_MESSAGE_PREFIX)) {
            messageParts = splitAtLocationLink(sms.getBody());
        } else{
            messageParts = divideMessage(sms.getBody());
        }

        if(messageParts == null) throw new Exception();

        logger.d("messageParts = " + messageParts);

        // The sent receiver is told how many parts to expect before the first one goes out.
        sentSmsReceiver.setMultiPartMessageCount(messageParts.size());

        // Reset before sending so the listener counts from the first part of this message.
        partIndex = 0;
        sendPart(0);
    }

    /**
     * An index past the last part returns silently, which ends the sequence. For a valid index it
     * opens the compose screen with the address and part text as extras, then after one second
     * stops TTS and the manager.
     */
    private void sendPart(int index){
        logger.d("SendSms index : " + index);
        if(this.sms == null) return ;
        if(this.messageParts.size() <= index) return;

        SmsText sms = this.sms;
        String phoneNumber = sms.getPhoneNumber();
        String text = (String) messageParts.get(index);

        Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phoneNumber));
        smsIntent.putExtra("address", phoneNumber); //전송대상 전화번호 삽입
        smsIntent.putExtra("sms_body", text); // 내용 삽입
        smsIntent.setType("vnd.android-dir/mms-sms"); //문자입력화면으로이동

        // Android requires this flag to start an activity from a context that is not an Activity.
        smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(smsIntent);
        // `new Handler()` binds to the calling thread's Looper, so this must run on a thread that
        // has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DefaultIdsManager.getInstance().stopTts();
                DefaultIdsManager.getInstance().stop();
            }
        }, 1000);
    }

    /**
     * Called from `destroy`; mirrors `registerReceivers` and is skipped when there is no context.
     */
    private void unregisterReceivers(){
        if(getContext() != null){
            receivedSmsReceiver.unregisterReceiver();
            receivedMmsReceiver.unregisterReceiver();
            callReceiver.unregisterReceiver();
            sentSmsReceiver.unregisterReceiver();
        }
    }

    /**
     * Inserts a row into the sent SMS provider with the address and the text of part `index`. An
     * index past the parts gives a row with no body, and any insert failure is swallowed.
     */
    private void saveSentMessage(SmsText sms, int index){
        ContentValues values = new ContentValues();
        if(sms == null) return;

        values.put("address", sms.getPhoneNumber());
        String text = null;
        if(this.messageParts.size() > index)
            text = (String) messageParts.get(index);
        if(text != null)
            values.put("body",text);

        try{
            getContext().getContentResolver().insert(Uri.parse("content://sms/sent"), values);
        }catch (Exception e){}
    }

    @Override
    public void destroy() {
        logger.d("destroy");
        unregisterReceivers();
    }

    public int getPendingMessageCount(){
        return pendingMessageCount;
    }

    /**
     * Returns null when nothing is pending; otherwise the count goes into the Korean notice, e.g.
     * 2 gives "대화 중 2개의 메시지가 도착했습니다.".
     */
    public String getPendingMessageCountText(){
        if(getPendingMessageCount() > 0){
            return "대화 중 " + getPendingMessageCount() + "개의 메시지가 도착했습니다.";
        }
        return null;
    }

    public void initPendingMessageCount(){
        pendingMessageCount = 0;
    }

    @Override
    public void initialize(ServiceContext context) {
        super.initialize(context);
        logger.d("initialize");
        receivedSmsReceiver.initialize(context);
        receivedMmsReceiver.initialize(context);
        callReceiver.initialize(context);
        sentSmsReceiver.initialize(context);
        registerReceivers();
    }

    public void receivedPendingMessage(){
        pendingMessageCount++;
    }

    /**
     * `sms` must be non-null. An empty or null number or body returns false without touching
     * state. True means the first part was handed to `sendPart`, not that it was delivered.
     */
    public boolean sendSms(SmsText sms) {
        String phoneNumber = sms.getPhoneNumber();
        String body = sms.getBody();

        if (phoneNumber == null || phoneNumber.isEmpty() || body == null || body.isEmpty()) {
            return false;
        }

        boolean isSuccess = false;

        try {
            // Assigned before `prepareAndSend` because it and the sent-status listener read the
            // field.
            this.sms = sms;
            prepareAndSend();
            isSuccess = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return isSuccess;
        }

        return isSuccess;
    }

    public void setListener(SmsNotificationListener listener) {
        this.listener = listener;
    }

    /**
     * Three receivers get the caller's listener directly. The sent receiver gets an inner listener
     * that drives multi-part sending and forwards final statuses to `listener`.
     */
    public void setNotificationListener(final SmsServiceListener listener){
        receivedSmsReceiver.setSmsServiceListener(listener);
        receivedMmsReceiver.setSmsServiceListener(listener);
        callReceiver.setSmsServiceListener(listener);
        sentSmsReceiver.setListener(new SentSmsBroadcastReceiver.SentStatusListener() {
            @Override
            public void notification(String param) {
                logger.d("notification : " + param);
                // Saving before `partIndex++` stores the text of the part just confirmed, not the
                // next one.
                if(param.equals(MESSAGE_SENT_SUCCESS) || param.equals(MESSAGE_SENT_SUCCESS_CONT))
                    saveSentMessage(SmsService.this.sms, partIndex);
                // A continue status opens the next part; once the index passes the last part,
                // `sendPart` returns and nothing more is sent.
                if (param.equals(MESSAGE_SENT_SUCCESS_CONT)) {
                    partIndex++;
                    sendPart(partIndex);
                } else {
                    if(SmsService.this.listener != null) {
                        SmsService.this.listener.notification(param);
                    }
                }
            }
        });
    }
}
