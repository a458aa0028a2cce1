package telvarex.app.ringagent;

public class ThemeHelper {

    /**
     * Whether tabs show the transparent placeholder icon instead of their own art. This app
     * ships its own tab icons, so it does not.
     */
    public static boolean useTransparentIcon() {
        // A constant false; tabs always show their own icons.
        return false;
    }
}
