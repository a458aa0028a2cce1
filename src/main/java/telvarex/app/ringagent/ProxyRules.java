package telvarex.app.ringagent;

/**
 * Which audio addresses the player reaches through LocalProxy.
 */
public class ProxyRules {
    /**
     * Path of the addresses LocalProxy hands out.
     */
    static final String PROXY_PATH = "/local-proxy/";

    /**
     * http(s) addresses go through the proxy, except the proxy's own; files and other schemes are
     * played as they are.
     */
    public static boolean shouldProxy(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return false;
        }
        // The proxy's own addresses (loopback with PROXY_PATH) are left as they are, so an address
        // the proxy handed out is never proxied again.
        return !(url.startsWith("http://127.0.0.1:") && url.contains(PROXY_PATH));
    }
}
