package telvarex.app.ringagent;

import androidx.fragment.app.Fragment;

/**
 * A tab of the main screen: its icon, title and fragment.
 */
public class TabItem {
    public final int iconRes;
    public final String title;
    public final Fragment fragment;

    /**
     * The fields are final, so a tab's icon, title and fragment are fixed once it is built.
     */
    public TabItem(int iconRes, String title, Fragment fragment) {
        this.iconRes = iconRes;
        this.title = title;
        this.fragment = fragment;
    }
}
