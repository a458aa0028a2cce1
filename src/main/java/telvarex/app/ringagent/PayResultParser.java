package telvarex.app.ringagent;

import java.util.Map;

/**
 * Reads the result map of Alipay's PayTask.payV2, whose "resultStatus" is "9000" when paid.
 */
public class PayResultParser {
    private final Map<String, String> rawResult;
    private String resultStatus;

    public PayResultParser(Map<String, String> rawResult) {
        this.rawResult = rawResult;
    }

    /**
     * Must run before getResultStatus. Gives null when the map or the key is missing.
     */
    public void parse() {
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
