/*
 * Resolves a phone number to a contact in two steps. The number is first matched to a contact ID
 * through the phone filter path. That ID then selects Phone rows, which give a display name or
 * photo URI. Each query first checks READ_CONTACTS and returns a sentinel (-1 or null) when it is
 * missing or the input is empty.
 */
package app.util;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

public class ContactUtils {

    /**
     * 根据手机号找到联系人ID
     */
    public static int findContactId(Context context, String phoneNumber) {
        // -1 is returned on every failure path, including no match.
        int contactId = -1;

        if (context == null) {
            return contactId;
        }
        // The literal string "-1" counts as no number.
        if (TextUtils.isEmpty(phoneNumber) || "-1".equals(phoneNumber)) {
            return contactId;
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return contactId;
        }

        ContentResolver resolver = context.getContentResolver();
        // This is the same path as Phone.CONTENT_FILTER_URI, with the number appended as given.
        Uri phoneUrl = Uri.parse("content://com.android.contacts/data/phones/filter" + "/" + phoneNumber);
        Cursor contact = null;
        try {
            // A throwing query returns -1 and never opens a cursor.
            contact = resolver.query(phoneUrl, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            return contactId;
        }
        if (contact != null) {
            // When several contacts share the number, the first row wins.
            if (contact.getCount() > 0) {
                contact.moveToFirst();
                contactId = contact.getInt(contact.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
            }
            contact.close();
        }

        return contactId;
    }

    public static String findContactName(Context context, String phoneNumber) {
        if (context == null) {
            return null;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        // "" means the query ran but found no row, which differs from null for no context or no
        // permission.
        String contactName = "";
        // When no contact matches, the query below still runs with the id "-1".
        int contactId = findContactId(context, phoneNumber);

        // The name comes from the display_name column of the first Phone row for that contact.
        Cursor contact = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = ?", new String[]{String.valueOf(contactId)}, null);
        if (contact != null && contact.moveToNext()) {
            contactName = contact.getString(contact.getColumnIndex("display_name"));
            contact.close();
        } else if (contact != null) {
            contact.close();
        }
        return contactName;
    }

    /**
     * 查找联系人图片 getPhotoUri
     */
    public static Uri getPhotoUri(Context context, String contactId) {
        // A null or empty stored value yields null rather than parsing an empty Uri.
        String uri = queryPhotoUri(context, contactId);
        if (TextUtils.isEmpty(uri)) {
            return null;
        }

        return Uri.parse(uri);
    }

    /**
     * 查找联系人图片 photo_uri
     */
    public static String queryPhotoUri(Context context, String contactId) {
        if (context == null || TextUtils.isEmpty(contactId)) {
            return null;
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.PHOTO_URI},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                new String[]{contactId}, null);

        if (cursor == null) {
            return null;
        }

        String uri = null;
        try {
            // Only the first Phone row's photo URI is read.
            if (cursor.moveToFirst()) {
                uri = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally, even if reading the column throws.
            if (cursor != null) {
                cursor.close();
            }
        }

        return uri;
    }

    /**
     * A failed lookup passes the string "-1", which is not empty, so the photo query still runs.
     */
    public static String getPhotoUriByNumber(Context context, String phoneNumber) {
        int contactId = findContactId(context, phoneNumber);
        String uri = queryPhotoUri(context, String.valueOf(contactId));
        return uri;
    }
}
