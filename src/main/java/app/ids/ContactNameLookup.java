package app.ids;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Finds the contact name saved for a phone number, through the contacts provider's phone lookup.
 */
public class ContactNameLookup
{
	private Logger log = new Logger("ContactNameLookup");

	/**
	 * Returns null for a null or empty number, when no contact has the number, or when the
	 * contacts can't be read.
	 */
	public String getContactName(Context context, String phoneNumber)
	{
		if (context == null || phoneNumber == null || phoneNumber.isEmpty()) {
			return null;
		}

		String name = null;
		Cursor cursor = null;
		try {
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
			cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
		} catch (Exception e) {
			log.error("contact lookup failed : " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return name;
	}
}
