/*
 * Finds up to three device contacts for a keyword, each with phone numbers of the requested type.
 * `search` loads all named contacts, sorts them by name and feeds their space-free names to a
 * native edit-distance index. It then fills the candidates from exact name matches, then substring
 * matches, then index scores above 0.6 from highest down. A contact only becomes a candidate if
 * `ContactNumberFinder` returns a non-empty number list for it. `setContext` must be called before
 * `search`, and both lists are reused and cleared on each search.
 */
package com.selbetix.ids.util;

import app.ids.Logger;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ContactPartialMatch {
    private Logger logger = new Logger("ContactPartialMatch");

    static{
        // Loads the native library behind the three `edSearch` methods; if it is missing, class
        // initialization fails with `UnsatisfiedLinkError`.
        System.loadLibrary("editdistance");
    }

    /**
     * Cap on candidates; `tryAddCandidate` refuses a fourth.
     */
    private static final int    MAX_CANDIDATES      = 3;
    /**
     * Scores must be strictly greater than this to qualify, so 0.6 itself is excluded.
     */
    private static final double NBEST_THRESHOLD     = 0.6;

    private ContactNumberFinder matcher;
    private Context             context;
    private String              keyword;
    private String              type;
    private List                contactEntries      = new ArrayList();
    /**
     * `search` returns this very list, so the next search clears what an earlier caller holds.
     */
    private List                candidates          = new ArrayList();

    private void addContactEntry(ContactEntry contact) {
        contactEntries.add(contact);
    }

    /**
     * Contacts with null or empty numbers are skipped but return true so scanning goes on. False
     * comes only when the list already holds three and this contact has numbers; callers then stop
     * scanning.
     */
    private boolean tryAddCandidate(ContactEntry contactEntry){
        List phoneNumberNbest = matcher.getPhoneNumberNbest(contactEntry, getType());
        if (phoneNumberNbest != null) {
            if (!phoneNumberNbest.isEmpty()) {
                logger.d("phoneNumberNbest :" + phoneNumberNbest.toString());
                if (candidates.size() > MAX_CANDIDATES - 1){
                    return false;
                }
                contactEntry.setPhoneNumberNbest(phoneNumberNbest);
                candidates.add(contactEntry);
            }
        }
        return true;
    }

    private List getContactEntries() {
        return contactEntries;
    }

    private List getCandidates() {
        return candidates;
    }

    private void clearLists() {
        getContactEntries().clear();
        getCandidates().clear();
    }

    /**
     * Compares ids with a linear scan, so a contact found by an earlier stage is not added twice.
     */
    private boolean isCandidate(ContactEntry contactEntry) {
        List candidates = getCandidates();
        Iterator<ContactEntry> iterator = candidates.iterator();

        while (iterator.hasNext()) {
            ContactEntry current = iterator.next();
            if (current.getId().equals(contactEntry.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Queries every contact row, and a null context throws here. `edSearchInit` resets the native
     * index before names are added again, and its failure is only printed. Rows with a null
     * display name are skipped.
     */
    private void loadContacts() {
        Uri contactUri = ContactsContract.Contacts.CONTENT_URI;;

        Cursor cursor = context.getContentResolver().query(contactUri, null, null, null, null);
        try{
            edSearchInit();
        } catch (Exception e){
            e.printStackTrace();
        }

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    if (contactName == null) {
                        continue;
                    }

                    addContactEntry(new ContactEntry(contactId, contactName));
                }
                logger.d("Contact Count : " + cursor.getCount());
            }
            cursor.close();
        }

    }

    /**
     * Runs after the exact and substring stages. It walks entries in descending score, skips those
     * at or below the threshold and those already chosen, and stops when the list is full.
     */
    private void addScoredCandidates() {
        List contactEntries = getContactEntries();
        sortByEditDistance();

        Iterator<ContactEntry> iterator = contactEntries.iterator();

        while (iterator.hasNext()) {
            ContactEntry contactEntry = iterator.next();
            double nbestScore = contactEntry.getScore();

            if (nbestScore > NBEST_THRESHOLD) {
                String contactId = contactEntry.getId();
                String contactName = contactEntry.getName();
                if (isCandidate(contactEntry)) {
                    continue;
                }

                logger.d("name :" + contactName + "(" + nbestScore + ")");
                if(!tryAddCandidate(contactEntry)){
                    break;
                }
            }
        }
    }

    /**
     * Scores come back by position, which matches the entries only because `search` added names in
     * list order and nothing reorders the list before this. The exchange sort then moves scores
     * and entries together. Example: [0.2, 0.9, 0.5] becomes [0.9, 0.2, 0.5], then [0.9, 0.5,
     * 0.2].
     */
    private void sortByEditDistance(){
        List contactEntries = getContactEntries();
        String qkeyword = getSearchKeyword();
        int retCount = contactEntries.size();
        double[] resultDistance = new double[retCount];

        edSearch(qkeyword,resultDistance);

        for(int i = 0; i < contactEntries.size(); i++){
            if(contactEntries.get(i) != null && i < retCount){
                ((ContactEntry) contactEntries.get(i)).setScore(resultDistance[i]);
            }
        }

        //sorting highScore first
        for(int i=0; i < retCount-1; i++){
            for(int j = i + 1 ; j < retCount; j++){
                if(resultDistance[i] < resultDistance[j]){
                    double tempScore = resultDistance[i];
                    resultDistance[i] = resultDistance[j];
                    resultDistance[j] = tempScore;

                    ContactEntry tempEntry = (ContactEntry) contactEntries.get(i);
                    contactEntries.set(i, contactEntries.get(j));
                    contactEntries.set(j, tempEntry);
                }
            }
        }
    }

    /**
     * No duplicate check is needed because this runs first on a freshly cleared list. The name
     * "Kim Min" matches the keyword "KimMin" once spaces are removed. It always returns 0.
     */
    private int addFullMatches() {
        List contactEntries = getContactEntries();
        String keyword = getSearchKeyword();

        Iterator<ContactEntry> iterator = contactEntries.iterator();
        while (iterator.hasNext()) {
            ContactEntry contactEntry = iterator.next();
            String contactName = contactEntry.getName().replace(" ", "");
            if (contactName.equals(keyword)) {
                logger.d("Full Matched : " + contactName);
                if(!tryAddCandidate(contactEntry)){
                    break;
                }
            }
        }
        return 0;
    }

    /**
     * An empty keyword is contained in every name, so the first three contacts in name order with
     * numbers are taken.
     */
    private int addPartialMatches() {
        List contactEntries = getContactEntries();
        String keyword = getSearchKeyword();

        Iterator<ContactEntry> iterator = contactEntries.iterator();
        while (iterator.hasNext()) {
            ContactEntry contactEntry = iterator.next();
            if (isCandidate(contactEntry))
                continue;
            String contactName = contactEntry.getName().replace(" ", "");
            if(contactName.contains(keyword)){
                logger.d("Partial Matched : " + contactName);
                if(!tryAddCandidate(contactEntry)){
                    break;
                }
            }
        }
        return 0;
    }

    private native int edSearch(String q, double[] result);
    private native void edSearchAddItem(String keyword);
    private native int edSearchInit();

    private void setKeyword(String keyword) {
        this.keyword = keyword;
        logger.d("Keyword : " + this.keyword);
    }

    /**
     * Orders by `String.compareTo` on names, which are non-null because `loadContacts` skips null
     * names; null entries compare as equal.
     */
    private void sortByName() {
        Collections.sort(contactEntries, new Comparator<ContactEntry>() {
            @Override
            public int compare(ContactEntry a, ContactEntry b) {
                if (a != null && b != null) {
                    return a.getName().compareTo(b.getName());
                }
                return 0;
            }
        });
    }

    /**
     * Names are added with spaces removed, matching how `getSearchKeyword` normalizes the query; a
     * failure on one name is printed and the rest are still added.
     */
    public void addContactEntryForEditDistance(){
        List contactEntries = getContactEntries();
        Iterator<ContactEntry> iterator = contactEntries.iterator();
        while (iterator.hasNext()) {
            ContactEntry contactEntry = iterator.next();
            String contactName = contactEntry.getName();
            String name = "";
            try {
                name = new String(contactName.replace(" ", "").toCharArray());
                edSearchAddItem(name);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * A null keyword becomes "", so every name counts as a partial match.
     */
    public String getSearchKeyword() {
        return keyword != null ? keyword.replace(" ", "") : "";
    }

    public String getType() {
        return type;
    }

    /**
     * Returns null when no named contacts load, including when the query gives no cursor;
     * otherwise the candidate list, which may be empty. `sortByName` must precede
     * `addContactEntryForEditDistance` for native scores to line up with entries.
     */
    public List<ContactEntry> search(String keyword, String type) {
        setType(type);
        setKeyword(keyword);
        clearLists();
        loadContacts();
        sortByName();
        addContactEntryForEditDistance();

        if(getContactEntries().isEmpty()){
            logger.d("contactEntries is empty ");
            return null;
        }
        addFullMatches();
        addPartialMatches();
        addScoredCandidates();

        return getCandidates();
    }

    /**
     * Also builds the number finder, so this is required before `search`.
     */
    public void setContext(Context context) {
        this.context = context;
        this.matcher = new ContactNumberFinder(context);
    }

    public void setType(String type) {
        this.type = type;
    }


    /**
     * `score` is set by `sortByEditDistance`, and `phoneNumberNbest` is set only when the entry
     * becomes a candidate.
     */
    public static class ContactEntry {
        private double                            score;
        private List<ContactNumberFinder.PhoneNumberInfo> phoneNumberNbest;
        private String                            id;
        private String                            name;

        public ContactEntry(String id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String toString() {
            return "ContactEntry{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", score=" + score +
                    ", phoneNumberNbest=" + phoneNumberNbest +
                    '}';
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<ContactNumberFinder.PhoneNumberInfo> getPhoneNumberNbest() {
            return phoneNumberNbest;
        }

        public double getScore() {
            return score;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhoneNumberNbest(List<ContactNumberFinder.PhoneNumberInfo> phoneNumberNbest) {
            this.phoneNumberNbest = phoneNumberNbest;
        }

        public void setScore(double score) {
            this.score = score;
        }
    }
}
