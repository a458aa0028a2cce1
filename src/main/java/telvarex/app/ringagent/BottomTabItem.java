package telvarex.app.ringagent;

import com.ashokvarma.bottomnavigation.BottomNavigationItem;

/**
 * A tab's entry in the bottom navigation bar.
 */
public class BottomTabItem extends BottomNavigationItem {

    public BottomTabItem(int iconRes, String title) {
        super(iconRes, title);
    }
}
