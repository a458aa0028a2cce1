package telvarex.app.ringagent;

/**
 * Switches of the catalogue.
 */
public class AppConfig {

    public static class ConfigFlags {
        /**
         * On: lists are fetched from the catalogue by column id ("xf_id$$ID") or by keyword.
         */
        public static boolean useXfId = true;
    }
}
