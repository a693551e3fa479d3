package com.calvavik.utils_common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * URL building helpers.
 */
public class UrlUtils {

    /** UTF-8 form encoding of a query value. */
    public static String urlEncode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Appends the parameters (null values skipped) as an encoded query, after "?" or "&" as the
     * URL needs.
     */
    public static String appendQueryParameters(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        boolean hasQuery = url.contains("?");
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getKey() == null || param.getValue() == null) {
                continue;
            }
            builder.append(hasQuery ? '&' : '?');
            hasQuery = true;
            builder.append(urlEncode(param.getKey())).append('=').append(urlEncode(param.getValue()));
        }
        return builder.toString();
    }

    /** The domain with the parameters as its query, after a "/" path. */
    public static String buildUrl(String domain, Map<String, String> params) {
        String base = domain.endsWith("/") ? domain : domain + "/";
        return appendQueryParameters(base, params);
    }
}
