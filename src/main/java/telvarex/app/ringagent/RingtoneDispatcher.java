/*
 * Maps each public setter to a result code, a RingtoneManager slot and a shared folder, and sends
 * the four default slots through setDefault. setDefault checks WRITE_SETTINGS, gets a Uri from
 * toMediaUri, writes the slot and compares it with what the system then reports.
 * setContactRingtone instead finds the contact by exact display name and writes the Uri into its
 * CUSTOM_RINGTONE column. Permission problems, whether found up front or thrown as
 * SecurityException, go to onNoPermission; other exceptions are printed and go to onFailure.
 */
package telvarex.app.ringagent;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 设置系统铃声（来电、通知、闹钟、短信）和联系人铃声。isContentUri 为 true 时 path 已是媒体库 Uri，
 * 否则先把文件登记到媒体库。结果在调用线程回调 RingtoneCallback。
 */
public class RingtoneDispatcher {

    /**
     * Reports code 1; a file path is copied into the shared Ringtones folder on API 29 and later.
     */
    public static void setPhoneRingtone(Context context, String path, String title, boolean isContentUri, RingtoneCallback callback) {
        setDefault(context, 1, RingtoneManager.TYPE_RINGTONE, Environment.DIRECTORY_RINGTONES, path, title, isContentUri, callback);
    }

    /**
     * Reports code 4 and uses the Notifications folder for a copied file.
     */
    public static void setNotificationRingtone(Context context, String path, String title, boolean isContentUri, RingtoneCallback callback) {
        setDefault(context, 4, RingtoneManager.TYPE_NOTIFICATION, Environment.DIRECTORY_NOTIFICATIONS, path, title, isContentUri, callback);
    }

    /**
     * Reports code 2 and uses the Alarms folder for a copied file.
     */
    public static void setAlarmRingtone(Context context, String path, String title, boolean isContentUri, RingtoneCallback callback) {
        setDefault(context, 2, RingtoneManager.TYPE_ALARM, Environment.DIRECTORY_ALARMS, path, title, isContentUri, callback);
    }

    /**
     * Android has no separate default SMS sound: messages use the notification sound.
     */
    public static void setSmsRingtone(Context context, String path, String title, boolean isContentUri, RingtoneCallback callback) {
        // Same slot and folder as the notification setter; only the reported code, 3, differs, so
        // setting either one replaces the other.
        setDefault(context, 3, RingtoneManager.TYPE_NOTIFICATION, Environment.DIRECTORY_NOTIFICATIONS, path, title, isContentUri, callback);
    }

    /**
     * Sets the ringtone of the contact whose display name is displayName.
     */
    public static void setContactRingtone(Context context, String path, String title, String displayName, boolean isContentUri, RingtoneCallback callback) {
        // Both contact permissions are checked before any query; a SecurityException thrown later
        // still ends in onNoPermission.
        if (!PermissionUtil.hasPermissions(context, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS})) {
            callback.onNoPermission(5, path, title);
            return;
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            // Stays -1 when no contact matches; when several contacts share the name, only the
            // first row the query returns is changed.
            long id = -1;
            try (Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts._ID},
                    ContactsContract.Contacts.DISPLAY_NAME + "=?", new String[]{displayName}, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    id = cursor.getLong(0);
                }
            }
            // An unknown name fails here, before toMediaUri runs, so no media entry is created for
            // it.
            if (id < 0) {
                callback.onFailure(5, path, title);
                return;
            }
            ContentValues values = new ContentValues();
            // Any audio given for a contact is registered under Ringtones; a missing file makes
            // toMediaUri throw IOException, which ends in onFailure.
            values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, toMediaUri(context, path, title, Environment.DIRECTORY_RINGTONES, isContentUri).toString());
            // update returns the number of rows changed; zero is reported as failure.
            if (resolver.update(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id), values, null, null) > 0) {
                callback.onSuccess(5, path, title);
            } else {
                callback.onFailure(5, path, title);
            }
        } catch (SecurityException e) {
            callback.onNoPermission(5, path, title);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(5, path, title);
        }
    }

    private static void setDefault(Context context, int type, int ringtoneType, String dir, String path, String title, boolean isContentUri, RingtoneCallback callback) {
        // Without this permission the call returns before anything is registered in the media
        // store.
        if (!PermissionUtil.hasPermissions(context, new String[]{Manifest.permission.WRITE_SETTINGS})) {
            callback.onNoPermission(type, path, title);
            return;
        }
        try {
            // The media entry is created before the slot is written, so it stays even when the
            // system then keeps its old default.
            Uri uri = toMediaUri(context, path, title, dir, isContentUri);
            RingtoneManager.setActualDefaultRingtoneUri(context, ringtoneType, uri);
            // The system ignores a Uri it cannot read as audio, so success is read back.
            if (uri.equals(RingtoneManager.getActualDefaultRingtoneUri(context, ringtoneType))) {
                callback.onSuccess(type, path, title);
            } else {
                callback.onFailure(type, path, title);
            }
        } catch (SecurityException e) {
            callback.onNoPermission(type, path, title);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(type, path, title);
        }
    }

    /**
     * Registers the file as audio in the media store: below API 29 by its path, from API 29 as a
     * copy in the shared folder dir (e.g. Ringtones), since the system cannot read app files.
     */
    private static Uri toMediaUri(Context context, String path, String title, String dir, boolean isContentUri) throws IOException {
        if (isContentUri) {
            // A content Uri is used unchanged: no file check and no media entry.
            return Uri.parse(path);
        }
        File file = new File(path);
        // Directories and missing paths are rejected here, before anything is inserted.
        if (!file.isFile()) {
            throw new IOException("no such file: " + path);
        }
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        // Before API 29 the entry refers to the file at path through DATA instead of holding a
        // copy.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.DATA, path);
            return resolver.insert(MediaStore.Audio.Media.getContentUriForPath(path), values);
        }
        // From API 29 the copy keeps the file's name and lands in dir, e.g.
        // Environment.DIRECTORY_ALARMS for an alarm.
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, dir);
        Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        // Copies in 8 KB chunks into the new entry; both streams are closed before the Uri is
        // returned.
        try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // A failed copy deletes the half-written entry, then rethrows so the caller reports
            // failure.
            resolver.delete(uri, null, null);
            throw e;
        }
        return uri;
    }
}
