/*
 * Reads every phone row of one contact from the platform contacts provider, encodes each number
 * with PhoneNumberCipher and returns at most three of them in ranked order. getPhoneNumberNbest
 * queries the rows and builds a PhoneNumberInfo per row, taking the label from getPhoneTypeLabel.
 * For the "sms" sender it then filters or replaces non-mobile numbers via isMobileNumber. Rows are
 * sorted into buckets by super-primary flag and phone type, and the buckets are joined in a fixed
 * order. Placeholder rows are dropped when more than one entry exists, and the head of the list is
 * returned. Numbers stay encoded in every PhoneNumberInfo; isMobileNumber decodes them only into a
 * local variable.
 */
package com.selbetix.ids.util;

import app.ids.Logger;
import app.ids.PhoneNumberCipher;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

public class ContactNumberFinder {
    /**
     * Supplies both the resources used for type labels and the ContentResolver used for the phone
     * query, so it must be non-null before any method runs.
     */
    private Context context;
    private Logger logger = new Logger("ContactPhoneNumberFinder");

    /**
     * Mutable holder for one phone row: number holds the encoded form, and isPrimary keeps the raw
     * IS_SUPER_PRIMARY integer, where any non-zero value ranks the row first.
     */
    public static class PhoneNumberInfo {
        private int type;
        private int isPrimary;
        private String label;
        private String number;

        public PhoneNumberInfo(int type, int isPrimary, String number, String label) {
            this.type = type;
            this.isPrimary = isPrimary;
            this.number = number;
            this.label = label;
        }

        public int getIsPrimary() {
            return isPrimary;
        }

        public String getLabel() {
            return label;
        }

        public String getNumber() {
            return number;
        }

        public int getType() {
            return type;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        /**
         * Used with setLabel by getPhoneNumberNbest to overwrite a non-mobile row with the
         * placeholder, so number and label can change after construction.
         */
        public void setNumber(String number) {
            this.number = number;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public String toString() {
            // Prints the number in its stored, encoded form; the final debug log in
            // getPhoneNumberNbest reaches this through List.toString.
            return "PhoneNumberInfo{" +
                    "type=" + type +
                    ", isPrimary=" + isPrimary +
                    ", number='" + number + '\'' +
                    ", label='" + label + '\'' +
                    '}';
        }
    }

    public ContactNumberFinder(Context context) {
        this.context = context;
    }

    /**
     * type is the row's phone TYPE value. TYPE 0 (custom) uses the row's own LABEL text, and
     * other types use the platform label for that type. An empty result falls back to a fixed
     * generic label.
     */
    private String getPhoneTypeLabel(Cursor cursor, int type) {
        // Computed before the custom check, so it is built for every row even when the custom
        // branch below discards it.
        CharSequence typeLabel = ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(), type, "");
        int typeColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
        int labelColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL);

        // Reads TYPE again from the cursor's current row instead of using the type parameter, so
        // the cursor must still sit on the row whose type was passed. A custom row with a null
        // LABEL becomes an empty string here; for example, TYPE 0 with LABEL null gives "", which
        // then takes the fallback below.
        String label = String.valueOf(cursor.getInt(typeColumnIndex) == ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM ?
                (cursor.isNull(labelColumnIndex) ? "" : cursor.getString(labelColumnIndex)) :
                typeLabel);
        if (label.isEmpty()) {
            label = "전화번호";
        }
        return label;
    }

    /**
     * Decodes the number and strips spaces, then tests it against a fixed set of mobile prefixes.
     * A prefix can be bare, or follow "+82" with a hyphen, a space or nothing, with or without a
     * leading zero. Example: a number that decodes to "010 1234 5678" becomes "01012345678" and
     * matches "010".
     */
    private boolean isMobileNumber(String phoneNumberEncoded) {
        String phoneNumberDecoded = PhoneNumberCipher.getPhoneNumberDecoded(phoneNumberEncoded);
        phoneNumberDecoded = phoneNumberDecoded.replace(" ", "");

        logger.d("phoneNumberDecoded : " + phoneNumberDecoded);

        return phoneNumberDecoded.startsWith("010") ||
                phoneNumberDecoded.startsWith("011") ||
                phoneNumberDecoded.startsWith("016") ||
                phoneNumberDecoded.startsWith("017") ||
                phoneNumberDecoded.startsWith("018") ||
                phoneNumberDecoded.startsWith("019") ||
                phoneNumberDecoded.startsWith("+8210") ||
                phoneNumberDecoded.startsWith("+8211") ||
                phoneNumberDecoded.startsWith("+8216") ||
                phoneNumberDecoded.startsWith("+8217") ||
                phoneNumberDecoded.startsWith("+8218") ||
                phoneNumberDecoded.startsWith("+8219") ||
                phoneNumberDecoded.startsWith("+82-10") ||
                phoneNumberDecoded.startsWith("+82-11") ||
                phoneNumberDecoded.startsWith("+82-16") ||
                phoneNumberDecoded.startsWith("+82-17") ||
                phoneNumberDecoded.startsWith("+82-18") ||
                phoneNumberDecoded.startsWith("+82-19") ||
                phoneNumberDecoded.startsWith("+82 10") ||
                phoneNumberDecoded.startsWith("+82 11") ||
                phoneNumberDecoded.startsWith("+82 16") ||
                phoneNumberDecoded.startsWith("+82 17") ||
                phoneNumberDecoded.startsWith("+82 18") ||
                phoneNumberDecoded.startsWith("+82 19") ||
                phoneNumberDecoded.startsWith("+82010") ||
                phoneNumberDecoded.startsWith("+82011") ||
                phoneNumberDecoded.startsWith("+82016") ||
                phoneNumberDecoded.startsWith("+82017") ||
                phoneNumberDecoded.startsWith("+82018") ||
                phoneNumberDecoded.startsWith("+82019") ||
                phoneNumberDecoded.startsWith("+82-010") ||
                phoneNumberDecoded.startsWith("+82-011") ||
                phoneNumberDecoded.startsWith("+82-016") ||
                phoneNumberDecoded.startsWith("+82-017") ||
                phoneNumberDecoded.startsWith("+82-018") ||
                phoneNumberDecoded.startsWith("+82-019") ||
                phoneNumberDecoded.startsWith("+82 010") ||
                phoneNumberDecoded.startsWith("+82 011") ||
                phoneNumberDecoded.startsWith("+82 016") ||
                phoneNumberDecoded.startsWith("+82 017") ||
                phoneNumberDecoded.startsWith("+82 018") ||
                phoneNumberDecoded.startsWith("+82 019");
    }

    /**
     * Returns null for a null entry, otherwise a new list of zero to three entries. A senderInfo
     * equal to "sms" turns on the mobile-only filter; any other value, including null, keeps every
     * row.
     */
    public List<PhoneNumberInfo> getPhoneNumberNbest(ContactPartialMatch.ContactEntry contactEntry, String senderInfo) {
        PhoneNumberInfo phoneNumberInfo;

        if (contactEntry == null) {
            return null;
        }

        // 1. 전화번호 정보를 얻는다.
        Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        ContentResolver cr = context.getContentResolver();

        List<PhoneNumberInfo> phoneRows = new ArrayList<>();
        List<PhoneNumberInfo> phoneNumberNbestList = new ArrayList<>();

        List<PhoneNumberInfo> primaryNumbers = new ArrayList<>();
        List<PhoneNumberInfo> homeNumbers = new ArrayList<>();

        List<PhoneNumberInfo> mobileNumbers = new ArrayList<>();

        List<PhoneNumberInfo> workNumbers = new ArrayList<>();
        List<PhoneNumberInfo> mainNumbers = new ArrayList<>();
        List<PhoneNumberInfo> otherNumbers = new ArrayList<>();
        List<PhoneNumberInfo> remainingNumbers = new ArrayList<>();

        // Used as the selection column, not as an ordering: the query passes a null sort order, so
        // rows arrive in provider order, and that order is kept within each bucket.
        String phoneOrderBy = ContactsContract.Data.CONTACT_ID;

        // Selects only this contact's rows through a bound CONTACT_ID argument; a null cursor
        // leads to an empty result list.
        Cursor phoneCursor = cr.query(phoneUri, null, phoneOrderBy+" = ?", new String[]{contactEntry.getId()}, null);

        if (phoneCursor != null) {
            // 한 사람이 다중의 전화번호정보를 가지고 있을수 있다.
            while (phoneCursor.moveToNext()) {
                int type = phoneCursor
                        .getInt(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

                // 주 전화번호 인가?
                int isPrimary = phoneCursor
                        .getInt(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY));

                // 전화번호 입수
                String phoneNumber = phoneCursor
                        .getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                // Must be called while the cursor is on this row, because getPhoneTypeLabel
                // re-reads TYPE and LABEL from the cursor.
                String label = getPhoneTypeLabel(phoneCursor, type);

                // 전화번호를 암호화한다
                phoneNumber = PhoneNumberCipher.getPhoneNumberEncoded(phoneNumber);
                phoneNumberInfo = new PhoneNumberInfo(type, isPrimary, phoneNumber, label);

                phoneRows.add(phoneNumberInfo);
            }
            phoneCursor.close();
        }

        for (PhoneNumberInfo info : phoneRows) {
            if (info == null) {
                continue;
            }

            logger.d("Type : " + info.getType() + " | "
                    + "Label : " + info.getLabel() + " | "
                    + "Number : " + info.getNumber() + " | "
                    + "Primary : " + info.getIsPrimary());

            // For sms, a non-mobile row is either replaced by an encoded placeholder labelled
            // "no_mobile" when use_no_mobile_exception is on, or skipped entirely. The placeholder
            // keeps its type and primary flag, so it still lands in a bucket below.
            if (senderInfo != null && senderInfo.equals("sms")) {
                if (!isMobileNumber(info.getNumber())) {
                    if (Preference.getBoolean("use_no_mobile_exception")) {
                        String noMobileStr = "휴대폰 정보 없음";
                        info.setNumber(PhoneNumberCipher.getPhoneNumberEncoded(noMobileStr));
                        info.setLabel("no_mobile");
                    } else {
                        continue;
                    }
                }
            }

            // Buckets are exclusive and checked in this order, so a super-primary row goes first
            // whatever its type. For example, a primary home number ranks ahead of a non-primary
            // mobile.
            if (info.getIsPrimary() != 0) {
                primaryNumbers.add(info);
            } else if (info.getType() == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
                mobileNumbers.add(info);
            } else if (info.getType() == ContactsContract.CommonDataKinds.Phone.TYPE_HOME) {
                homeNumbers.add(info);
            } else if (info.getType() == ContactsContract.CommonDataKinds.Phone.TYPE_WORK) {
                workNumbers.add(info);
            } else if (info.getType() == ContactsContract.CommonDataKinds.Phone.TYPE_MAIN) {
                mainNumbers.add(info);
            } else if (info.getType() == ContactsContract.CommonDataKinds.Phone.TYPE_OTHER) {
                otherNumbers.add(info);
            } else {
                remainingNumbers.add(info);
            }
        }

        // The join order sets the ranking: primary, mobile, home, work, main, other, then every
        // remaining type, each bucket keeping query order.
        phoneNumberNbestList.addAll(primaryNumbers);
        phoneNumberNbestList.addAll(mobileNumbers);
        phoneNumberNbestList.addAll(homeNumbers);
        phoneNumberNbestList.addAll(workNumbers);
        phoneNumberNbestList.addAll(mainNumbers);
        phoneNumberNbestList.addAll(otherNumbers);
        phoneNumberNbestList.addAll(remainingNumbers);

        List<PhoneNumberInfo> noMobileLabelList = new ArrayList<>();
        // Placeholders are removed only when the list holds more than one entry, so a contact
        // whose sole row was replaced still returns that one placeholder. If every entry is a
        // placeholder, all are removed and the result is empty. For example, two non-mobile rows
        // with the preference on give two placeholders; size 2 > 1, so both go.
        if (phoneNumberNbestList.size() > 1) {
            for (PhoneNumberInfo info : phoneNumberNbestList) {
                if (info.getLabel().equals("no_mobile")) {
                    noMobileLabelList.add(info);
                }
            }
            // Removal runs in a second loop because removing from the list being iterated would
            // throw ConcurrentModificationException. remove(Object) matches by identity here,
            // since PhoneNumberInfo does not override equals.
            for (PhoneNumberInfo info : noMobileLabelList) {
                phoneNumberNbestList.remove(info);
            }
        }

        List<PhoneNumberInfo> finalPhoneNumberNbestList = new ArrayList<>();

        // Keeps at most the first three ranked entries; a shorter list is copied whole.
        for (int i = 0; i < 3 && i < phoneNumberNbestList.size(); i++) {
            finalPhoneNumberNbestList.add(phoneNumberNbestList.get(i));
        }

        logger.d("phoneNumberNbestFinal : " + finalPhoneNumberNbestList.toString());

        return finalPhoneNumberNbestList;
    }
}
