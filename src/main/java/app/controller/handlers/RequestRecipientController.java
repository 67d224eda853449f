/*
 * Resolves a spoken recipient name to contacts with phone numbers and replies with a
 * RequestRecipientResponse. process validates the name and searches contacts by partial match.
 * When the direct search finds nothing, it falls back to the other n-best recognition results.
 * Matches are converted to ContactNew entries, and buildResponse sets the final status: "fail"
 * when nothing is found, "fail_no_mobile" for a single contact whose only number is typed
 * "no_mobile", and "success" otherwise.
 */
package app.controller.handlers;

import com.selbetix.ids.protocol.IdsCommand;
import com.selbetix.ids.protocol.commands.RequestRecipient;
import com.selbetix.ids.protocol.commands.RequestRecipientResponse;
import com.selbetix.ids.protocol.commands.data.ContactNew;
import com.selbetix.ids.protocol.commands.data.PhoneNumber;
import com.selbetix.ids.protocol.commands.data.RecognitionResult;
import com.selbetix.ids.util.ContactNumberFinder;
import com.selbetix.ids.util.ContactPartialMatch;
import com.selbetix.ids.util.Preference;

import java.util.ArrayList;
import java.util.List;

import app.ids.Logger;
import app.ids.RecipientResolver;

public class RequestRecipientController extends BaseController {
    private RecipientResolver contactsProvider;
    private ContactPartialMatch partialMatcher;
    private Logger logger = new Logger("RequestRecipientController");

    public RequestRecipientController() {
        this.partialMatcher = new ContactPartialMatch();
    }

    /**
     * Returns null when neither the direct search nor the n-best fallback finds a match; otherwise
     * each entry becomes a ContactNew with its n-best numbers.
     */
    private List findContacts(String keyword, String type) {
        List result = searchContacts(keyword, type);
        if (result == null) {
            result = searchNbestContacts(keyword, type);
        }
        if (result == null) {
            return null;
        }
        List<ContactNew> contacts = new ArrayList();
        for (ContactPartialMatch.ContactEntry entry : (List<ContactPartialMatch.ContactEntry>) result) {
            ContactNew contact = new ContactNew();
            contact.setName(entry.getName());
            List<ContactNumberFinder.PhoneNumberInfo> phoneNumberInfos = entry.getPhoneNumberNbest();
            List<PhoneNumber> phoneNumbers = new ArrayList();
            for (ContactNumberFinder.PhoneNumberInfo phoneNumberInfo : phoneNumberInfos) {
                // Only the value 1 marks a primary number; 0, 2 or any other value gives false.
                int isPrimary = phoneNumberInfo.getIsPrimary();
                boolean primary = true;
                if (isPrimary != 1) {
                    primary = false;
                }
                phoneNumbers.add(new PhoneNumber(primary, phoneNumberInfo.getLabel(), phoneNumberInfo.getNumber()));
            }
            contact.setPhoneNumber(phoneNumbers);
            contacts.add(contact);
        }
        return contacts;
    }

    private List getCallLogContacts(int type) {
        Preference.getBoolean("use_recent_call_log");
        return null;
    }

    private IdsCommand buildResponse(RequestRecipient req, String status, List contacts) {
        // Only a success status is refined; a fail status is passed through unchanged with the
        // contacts as given, possibly null.
        if (status.equals("success")) {
            status = resolveStatus(contacts);
        }
        RequestRecipientResponse response = new RequestRecipientResponse();
        response.setAction(req.getAction());
        response.setType(req.getType());
        response.setStatus(status);
        response.setNbest(contacts);
        return response;
    }

    private List searchContacts(String keyword, String type) {
        // A null or empty result is treated as not found so the caller can try the n-best
        // fallback.
        List<ContactPartialMatch.ContactEntry> result = this.partialMatcher.search(keyword, type);
        if (result != null && !result.isEmpty()) {
            return result;
        }
        this.logger.debug(keyword + " not found");
        return null;
    }

    private List searchNbestContacts(String keyword, String type) {
        List<RecognitionResult> recogResult = (List) Preference.getObject("recognition_result_log");
        // The fallback applies only when a log exists and its first result, with spaces removed,
        // equals the keyword.
        if (recogResult == null || !isNbestAvailable(keyword, recogResult)) {
            return null;
        }
        // The first entry was already tried as the keyword, so start from the second
        for (int i = 1; i < recogResult.size(); i++) {
            // Spaces are removed to match the keyword form; e.g. with results "ab c" and "ab d"
            // and keyword "abc", the loop searches "abd".
            keyword = recogResult.get(i).getResult().replace(" ", "");
            List<ContactPartialMatch.ContactEntry> result = this.partialMatcher.search(keyword, type);
            if (result != null && !result.isEmpty()) {
                return result;
            }
            this.logger.debug(keyword + " of nbest not found");
        }
        return null;
    }

    private String resolveStatus(List contacts) {
        // E.g. one contact whose single number has type "no_mobile" gives "fail_no_mobile"; two
        // contacts, or one contact with two numbers, give "success".
        if (contacts.size() == 1) {
            List<PhoneNumber> phoneNumbers = ((ContactNew) contacts.get(0)).getPhoneNumber();
            if (phoneNumbers.size() == 1 && phoneNumbers.get(0).getType().equals("no_mobile")) {
                return "fail_no_mobile";
            }
        }
        return "success";
    }

    private boolean isNbestAvailable(String keyword, List recogResults) {
        if (recogResults == null || recogResults.isEmpty() || !((RecognitionResult) recogResults.get(0)).getResult().replace(" ", "").equals(keyword)) {
            return false;
        }
        this.logger.debug("nbest is available for contact matching");
        return true;
    }

    @Override
    public IdsCommand process(IdsCommand cmd) {
        RequestRecipient recipient = (RequestRecipient) cmd;
        String recogName = recipient.getRecogName();
        String type = recipient.getType();
        List contacts = null;
        String status = "fail";
        // The matcher needs the Android context before any search, so it is set on each call
        // before the name is examined.
        this.partialMatcher.setContext(getIdsContext().getContext());
        this.contactsProvider = new RecipientResolver(getIdsContext().getContext());
        // A null or empty name leaves status "fail" and contacts null.
        if (recogName == null || recogName.isEmpty()) {
            this.logger.debug("recogName is null!!!");
        } else {
            status = "success";
            // The two reserved names select the call log path instead of a contact search.
            if (recogName.equals("_last_sent_number")) {
                contacts = getCallLogContacts(RecipientResolver.RECENT_SENT_RECIPIENT);
            } else if (recogName.equals("_last_call_number")) {
                contacts = getCallLogContacts(RecipientResolver.RECENT_CALL_RECIPIENT);
            } else {
                contacts = findContacts(recogName, type);
            }
        }
        // Any path that ends with no contacts, including a failed search, is forced to "fail".
        if (contacts == null || contacts.isEmpty()) {
            status = "fail";
        }
        return buildResponse(recipient, status, contacts);
    }
}
