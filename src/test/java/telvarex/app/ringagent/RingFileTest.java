/*
 * Exercises the downloaded-files list: the long-press file menu (rename, delete, copy path,
 * share), the row button that sets a file as phone, notification or alarm sound, the
 * write-settings prompt shown when that access is refused, and RingDownloader.setRingtone for the
 * notification sound and for one contact's own ringtone. Files are written into the download
 * directory with set modification times, the list is opened on that directory, and results are
 * read back from toasts, the clipboard, RingtoneManager and a test contacts provider.
 */
package telvarex.app.ringagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ls.vv.RingListUI;
import com.xh.ww.UiWait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RingFileTest {
    private Context app;
    private File dir;

    @Before
    public void setUp() {
        RingHost.prepare();
        app = RuntimeEnvironment.getApplication();
        // All files go in the app's download directory, the one the list is opened on.
        dir = RingListAdapter.getDownloadDir(app);
    }

    /** The downloaded list holding the files, the first name newest. */
    private RingListUI downloaded(String... names) throws Exception {
        // Each name gets three bytes and a modification time 1,000,000 ms older than the one
        // before, so the list shows the names in the given order.
        for (int i = 0; i < names.length; i++) {
            File file = new File(dir, names[i]);
            Files.write(file.toPath(), new byte[]{1, 2, 3});
            file.setLastModified(100_000_000L - i * 1000_000L);
        }
        // The type key is a label, then "##", then the directory's absolute path.
        return RingHost.openList("下载管理##" + dir.getAbsolutePath());
    }

    /**
     * Long-presses a row, picks menu item which, and returns the latest dialog, which is the one
     * that item opened, or the menu itself if it opened none.
     */
    private static AlertDialog fileMenu(RingListUI ui, int position, int which) {
        RingHost.longPress(ui, position);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Item 0 opens a dialog whose view is the name field; in this dialog the negative button
     * applies the name, and idling the main looper runs the work it posts.
     */
    private static void rename(RingListUI ui, String name) {
        AlertDialog dialog = fileMenu(ui, 0, 0);
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the display name of the current default sound of the given type, and expects such a
     * default to be set.
     */
    private String ringtoneName(int type) {
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(app, type);
        try (Cursor cursor = app.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    /**
     * Searches the view tree depth-first for a TextView with exactly this text, clicks the first
     * match and returns the click result.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void fileMenuRenamesDeletesAndCopiesThePath() throws Exception {
        RingListUI ui = downloaded("a.mp3", "b.mp3");
        // Renaming to a name already in the folder is refused with a toast.
        rename(ui, "b.mp3");
        assertEquals("文件已存在", ShadowToast.getTextOfLatestToast());
        // A name with a colon is not applied, and the old file stays.
        rename(ui, "x:y.mp3");
        assertFalse(new File(dir, "x:y.mp3").exists());
        assertTrue(new File(dir, "a.mp3").exists());
        rename(ui, "c.mp3");
        assertEquals("文件重命名成功", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(dir, "c.mp3").exists() && !new File(dir, "a.mp3").exists());

        // Item 2 copies the absolute path of row 0, now c.mp3, to the clipboard.
        fileMenu(ui, 0, 2);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(new File(dir, "c.mp3").getAbsolutePath(), clipboard.getPrimaryClip().getItemAt(0).getText());
        // Item 1 asks before deleting; the positive button deletes row 1, b.mp3, and the list
        // drops to one row.
        fileMenu(ui, 1, 1).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        UiWait.until(() -> "文件删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(dir, "b.mp3").exists());
        assertEquals(1, RingHost.list(ui).getAdapter().getCount());
        fileMenu(ui, 0, 5);
        assertEquals("audio/*", shadowOf(ui).getNextStartedActivity().<android.content.Intent>getParcelableExtra(
                android.content.Intent.EXTRA_INTENT).getType());
    }

    @Test
    public void fileButtonSetsPhoneNotificationAndAlarmRingtones() throws Exception {
        RingListUI ui = downloaded("song.mp3");
        // Menu items 0 to 2 map to these types in order; item 3 opens the sound settings instead.
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        for (int which = 0; which < 4; which++) {
            RingHost.row(ui, 0).findViewById(R.id.fj).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
            if (which < 3) {
                assertEquals("song.mp3", ringtoneName(types[which]));
            }
        }
        assertEquals(Settings.ACTION_SOUND_SETTINGS, shadowOf(ui).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutWriteSettingsThePromptLeadsToSettingsAndNothingIsSet() throws Exception {
        // With write-settings access refused, the row button shows a prompt instead.
        RingHost.setOp(AppOpsManager.OP_WRITE_SETTINGS, AppOpsManager.MODE_ERRORED);
        RingListUI ui = downloaded("song.mp3");
        RingHost.row(ui, 0).findViewById(R.id.fj).performClick();
        // The prompt's confirm button is found by its text; true means it was found and clicked.
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去授权"));
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(ui).getNextStartedActivityForResult().intent.getAction());
        // A direct call while access is still refused sets no ringtone.
        RingDownloader.setRingtone(ui, new File(dir, "song.mp3"), 1);
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void smsSetsTheNotificationSoundAndContactGetsItsOwnRingtone() throws Exception {
        File song = new File(dir, "song.mp3");
        Files.write(song.toPath(), new byte[]{1, 2, 3});
        // Type code 3 sets the notification sound.
        RingDownloader.setRingtone(app, song, 3);
        assertEquals("song.mp3", ringtoneName(RingtoneManager.TYPE_NOTIFICATION));

        Contacts contacts = new Contacts();
        // Contacts lookups and updates now go to the test provider below.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, contacts);
        // Without the contacts permissions no ringtone is written.
        RingDownloader.setRingtone(app, song, 5, "张三");
        assertNull(contacts.ringtone);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        RingDownloader.setRingtone(app, song, 5, "张三");
        // With them, the contact is given a media content URI for the file as its ringtone.
        assertTrue(contacts.ringtone, contacts.ringtone.startsWith("content://media/"));
    }

    /** The phone's contacts (the host's part): one contact, 张三, id 7. */
    public static class Contacts extends ContentProvider {
        String ringtone;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Answers a lookup with id 7 only when the first selection argument is the one known
            // name; otherwise the cursor is empty.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID});
            if ("张三".equals(args[0])) {
                cursor.addRow(new Object[]{7});
            }
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Records the ringtone sent for any URI, but reports one row changed only when the URI
            // ends in 7.
            ringtone = values.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE);
            return "7".equals(uri.getLastPathSegment()) ? 1 : 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }
}
