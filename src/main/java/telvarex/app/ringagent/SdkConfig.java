package telvarex.app.ringagent;

import com.bykv.vk.openvk.api.proto.ValueSet;

/**
 * The ad SDK's shared settings; getValues is what a Result carries when its builder got none.
 * There is no ad SDK here, so the set is empty.
 */
public final class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();

    /**
     * A single shared set; every caller gets this same instance.
     */
    private final ValueSet values = new ValueSet() {
    };

    private SdkConfig() {
    }

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public ValueSet getValues() {
        return values;
    }
}
