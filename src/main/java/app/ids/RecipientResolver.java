/*
 * Finds the number of the user's most recent outgoing contact, either the last outgoing call or
 * the newest sent SMS or MMS, and pairs it with a looked-up contact name. Callers pass
 * RECENT_CALL_RECIPIENT or RECENT_SENT_RECIPIENT; resolveNumber then queries the call log or the
 * SMS and MMS providers through the Context's ContentResolver. A number counts only when its time
 * lies within the last hour. getContactNew also encrypts the number with PhoneNumberCipher before
 * building its result.
 */
package app.ids;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

import com.selbetix.ids.protocol.commands.data.Contact;
import com.selbetix.ids.protocol.commands.data.ContactNew;
import com.selbetix.ids.protocol.commands.data.PhoneNumber;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RecipientResolver {

    public static final int RECENT_CALL_RECIPIENT = 1;
    public static final int RECENT_SENT_RECIPIENT = 2;

    /**
     * One hour in milliseconds: 1000 * 60 * 60 = 3,600,000.
     */
    private static final long VALID_ELAPSED_TIME = 1000 * 60 * 60;
    /**
     * A further call-log type code treated as outgoing alongside CallLog.Calls.OUTGOING_TYPE.
     */
    private static final int LGE_OUTGOING_CALL_TYPE = 6502;

    private Context context;
    private Logger log = new Logger("RecipientContact");

    public RecipientResolver(Context context){
        this.context = context;
    }

    /**
     * Wraps the given number as the only entry of the contact's phone list.
     */
    private ContactNew buildContactNew(String name, String phoneNumber) {
        List<PhoneNumber> phoneNumberList = new ArrayList<PhoneNumber>();
        PhoneNumber number = new PhoneNumber(false, "", phoneNumber);
        phoneNumberList.add(number);
        ContactNew contact = new ContactNew();
        contact.setName(name);
        contact.setPhoneNumber(phoneNumberList);
        return contact;
    }

    /**
     * Scans the call log newest first and stops at the first outgoing row; returns null when the
     * query throws, the cursor is null, no outgoing row exists, or that call ended over an hour
     * ago.
     */
    private String findRecentCallNumber() {
        String number = null;
        String date = null;
        String type = null;
        String duration = null;
        long recentTime = 0L;
        Uri CALLS_CONTENT_URI = Uri.parse("content://call_log/calls");
        Cursor cursor = null;

        try {
            cursor = this.context.getContentResolver().query(CALLS_CONTENT_URI, null, null, null, "date DESC");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        if(cursor == null) {
            return null;
        } else {
            while(cursor.moveToNext()) {
                number = cursor.getString(cursor.getColumnIndex("number"));
                date = cursor.getString(cursor.getColumnIndex("date"));
                duration = cursor.getString(cursor.getColumnIndex("duration"));
                type = cursor.getString(cursor.getColumnIndex("type"));
                int intType = Integer.parseInt(type);
                log.d("Call Log : " + number + " " + date + " " + type);
                if(intType == CallLog.Calls.OUTGOING_TYPE || intType == LGE_OUTGOING_CALL_TYPE) {
                    // Uses the call's end time: start date in ms plus duration in seconds times
                    // 1000, e.g. 1,000,000 + 1000 * 30 = 1,030,000.
                    recentTime = Long.parseLong(date) + 1000 * Long.parseLong(duration);
                    break;
                }
            }
            cursor.close();
            // A recentTime of 0 means no outgoing row matched, because it is set only on a match.
            if(recentTime != 0 && isWithinValidTime(recentTime)){
                log.d("Recent OutGoing Number : " + number + " " + date);
                return number;
            } else{
                log.d("Valid Recent OutGoing Number is null");
                return null;
            }
        }
    }

    /**
     * Any type other than the two constants gives null.
     */
    private String resolveNumber(int type) {
        switch(type) {
            case RECENT_CALL_RECIPIENT:   return findRecentCallNumber();
            case RECENT_SENT_RECIPIENT:    return findRecentSentNumber();
            default:                        return null;
        }
    }

    /**
     * Takes the first row of sent MMS in the provider's default order, since no sort is given, and
     * leaves messageInfo untouched when the cursor is null or empty.
     */
    private void fillRecentSentMms(SentMessageInfo messageInfo) {
        Uri SENT_MMS_CONTENT_URI = Uri.parse("content://mms/sent");
        Cursor cursor = context.getContentResolver().query(SENT_MMS_CONTENT_URI,
                null,
                null, null, null);

        if (cursor == null) {
            log.d("MMS cursor is null");
            return;
        }

        if (cursor.getCount() == 0) {
            log.d("cursor count of MMS is empty");
            cursor.close();
            return;
        }

        cursor.moveToFirst();
        String id = cursor.getString(cursor.getColumnIndex("_id"));
        long date = cursor.getLong(cursor.getColumnIndex("date"));

        log.d("Recent Sent MMS Date " + date);
        messageInfo.setId(id);
        messageInfo.setDate(date);
        cursor.close();
    }

    /**
     * Runs the address lookup with whatever id the first step set, and returns a result only when
     * both id and address were found.
     */
    private SentMessageInfo findRecentMmsInfo() {
        SentMessageInfo mmsInfo = new SentMessageInfo();
        fillRecentSentMms(mmsInfo);
        fillMmsAddress(mmsInfo);
        if (mmsInfo.getId() != null && mmsInfo.getPhoneNumber() != null) {
            return mmsInfo;
        }
        return null;
    }

    /**
     * Fills phoneNumber only when an address row exists; otherwise messageInfo keeps a null
     * number.
     */
    private void fillMmsAddress(SentMessageInfo messageInfo) {
        String id = messageInfo.getId();
        Uri ADDRESS_CONTENT_URI = Uri.parse(MessageFormat.format("content://mms/{0}/addr", id));
        String[] projection = new String[] { "address" }; /* { 137 initiator, 151 to } */
        String where = "msg_id = ? and type = 151";
        String[] whereArgs = new String[] { id };
        // The limit rides in the sort clause, so at most the lowest-_id matching address row comes
        // back.
        String sortOrder = "_id asc limit 1";
        Cursor cursor = context.getContentResolver().query(ADDRESS_CONTENT_URI, projection, where, whereArgs, sortOrder);

        if (cursor == null) {
            log.d("MMS-addr cursor is null");
            return;
        }

        if (cursor.getCount() == 0) {
            cursor.close();
            log.d("cursor count of MMS-addr is empty");
            return;
        }

        cursor.moveToFirst();
        String number = cursor.getString(cursor.getColumnIndex("address"));
        cursor.close();

        log.d("Recent Sent MMS Number : " + number);
        messageInfo.setPhoneNumber(number);
    }

    /**
     * Queries both SMS and MMS, picks the newer by date in seconds, and applies the one-hour
     * window to that one only.
     */
    private String findRecentSentNumber() {
        SentMessageInfo smsInfo = findRecentSmsInfo();
        SentMessageInfo mmsInfo = findRecentMmsInfo();
        if (smsInfo == null && mmsInfo == null) {
            log.d("sent message info is null");
            return null;
        }

        SentMessageInfo recentInfo = null;
        if (smsInfo != null && mmsInfo != null) {
            // The comparison is strict, so equal dates pick the SMS, e.g. SMS 100 and MMS 100 give
            // the SMS.
            recentInfo = smsInfo.getDate() < mmsInfo.getDate() ? mmsInfo: smsInfo;
        } else {
            recentInfo = (smsInfo == null) ? mmsInfo : smsInfo;
        }

        String recentNumber = recentInfo.getPhoneNumber();
        long recentDate = recentInfo.getDate();
        // the stored date is in seconds
        if(recentNumber != null && isWithinValidTime(recentDate * 1000L)){
            log.d("Recent Sent Number : " + recentNumber);
            return recentNumber;
        } else{
            log.d("Valid Recent OutGoing Number is null");
            return null;
        }
    }

    /**
     * Reads only the newest sent SMS thanks to the date DESC order; returns an info object even
     * when its address is null, which findRecentSentNumber later rejects.
     */
    private SentMessageInfo findRecentSmsInfo() {
        SentMessageInfo smsInfo = new SentMessageInfo();
        Uri SENT_SMS_CONTENT_URI = Uri.parse("content://sms/sent");

        String[] projection = new String[] {"_id", "address", "date"};
        Cursor cursor = context.getContentResolver().query(SENT_SMS_CONTENT_URI,
                projection, null, null, "date DESC");
        if (cursor == null) {
            log.d("SMS cursor is null");
            return null;
        }

        if (cursor.getCount() == 0) {
            log.d("cursor count of SMS is empty");
            cursor.close();
            return null;
        }

        cursor.moveToFirst();
        String id = cursor.getString(cursor.getColumnIndex("_id"));
        String number = cursor.getString(cursor.getColumnIndex("address"));
        long date = cursor.getLong(cursor.getColumnIndex("date"));

        cursor.close();
        smsInfo.setId(id);
        smsInfo.setPhoneNumber(number);

        /* change date to seconds unit */
        smsInfo.setDate(date / 1000);

        if (number != null) {
            log.d("Recent Sent SMS Number : " + number + " " + date);
        }
        return smsInfo;
    }

    /**
     * True when now minus recentTime is under 3,600,000 ms, e.g. 30 minutes ago gives 1,800,000
     * and true, exactly 60 minutes gives false; a time in the future yields a negative diff and
     * counts as valid.
     */
    private boolean isWithinValidTime(long recentTime){
        long nowTime    = System.currentTimeMillis();
        long diff = nowTime - recentTime;

        // The formatting only feeds a debug log; a failure here is printed and does not change the
        // result.
        try {
            Date date = new Date(nowTime);
            Date recent  = new Date(recentTime);
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.KOREA);
            String curStr = sdf.format(date);
            String recentStr = sdf.format(recent);
            log.d("current : " + curStr + ", recent : " + recentStr);
        } catch (Exception exception){
            exception.printStackTrace();
        }

        if(diff < VALID_ELAPSED_TIME){
            return true;
        } else{
            return false;
        }
    }

    /**
     * Unlike getContactNew, this never returns null: a missing number is passed as null to the
     * name lookup and into the Contact.
     */
    public Contact getContact(int type) {
        ContactNameLookup nameFinder = new ContactNameLookup();
        String number = resolveNumber(type);
        String name = nameFinder.getContactName(context, number);
        return new Contact(name, number);
    }

    /**
     * Returns null when no number was found; otherwise the number is encrypted first, and if
     * encryption fails its null result is still stored in the contact.
     */
    public ContactNew getContactNew(int type) {
        ContactNameLookup nameFinder = new ContactNameLookup();
        String number = resolveNumber(type);
        String name = nameFinder.getContactName(context, number);
        if(number == null){
            return null;
        }
        number = PhoneNumberCipher.getPhoneNumberEncoded(number);
        return buildContactNew(name, number);
    }

    /**
     * Mutable holder for one sent message; date is always in seconds, since the SMS path divides
     * by 1000 before storing it.
     */
    private static class SentMessageInfo {
        private String id;
        private String phoneNumber;
        private long date;

        public long getDate() {
            return date;
        }

        public String getId() {
            return id;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setDate(long date) {
            this.date = date;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        @Override
        public String toString() {
            return "MessageInfo{" +
                    "id='" + id + '\'' +
                    ", phoneNumber='" + phoneNumber + '\'' +
                    ", date=" + date +
                    '}';
        }
    }
}
