/*
 * Stand-in for the maker's URL helper (base.common.core, not served).
 */
package base.common.core.net;

public class UrlUtils {

    /** An absolute url as it is; else the url joined to base with one "/" between them. */
    public static String buildUrl(String base, String url) {
        if (url.contains("://")) {
            return url;
        }
        if (base.endsWith("/") && url.startsWith("/")) {
            return base + url.substring(1);
        }
        if (!base.endsWith("/") && !url.startsWith("/")) {
            return base + "/" + url;
        }
        return base + url;
    }
}
