package telvarex.app.ringagent;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.ls.vv.RingListUI;
import com.xh.ww.UiWait;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import replacement.server.ReplacementServer;

/**
 * The host's part for the app's tests: mounted shared storage, the replacement server, Picasso's
 * provider, the system's permission switches, and ring lists opened as the app opens them.
 */
public final class RingHost {

    public static void prepare() {
        // Mounted shared storage gives the download directory somewhere to live.
        ShadowEnvironment.addExternalDir("sdcard");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ReplacementServer.start();
        // Outside a real app the Picasso provider is not created on its own, so it is set up here
        // before anything loads images.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Sets a system switch such as OP_WRITE_SETTINGS or OP_MANAGE_EXTERNAL_STORAGE. */
    static void setOp(int op, int mode) {
        Application app = RuntimeEnvironment.getApplication();
        // The mode is set for this app's uid and package only.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(op, app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    static RingListUI open(Intent intent) {
        // setup runs create, start and resume, so the list is on screen.
        return Robolectric.buildActivity(RingListUI.class, intent).setup().get();
    }

    /** A ring list as the app opens it, once its first rows are in. */
    static RingListUI openList(String typeKey) throws InterruptedException {
        RingListUI ui = open(new Intent(RuntimeEnvironment.getApplication(), RingListUI.class).putExtra("type_key", typeKey));
        // Rows arrive later than setup, so callers get the list only once it has rows.
        UiWait.until(() -> list(ui).getAdapter().getCount() > 0);
        return ui;
    }

    static ListView list(RingListUI ui) {
        return ui.findViewById(R.id.kj);
    }

    static View row(RingListUI ui, int position) {
        // With no recycled view, getView builds a fresh row each call that reflects the current
        // state.
        return list(ui).getAdapter().getView(position, null, list(ui));
    }

    static void longPress(RingListUI ui, int position) {
        // The listener is called directly with a null view, so it may use only the position.
        list(ui).getOnItemLongClickListener().onItemLongClick(list(ui), null, position, 0);
    }
}
