/*
 * Builds a URL by appending query params to a base URL that has no query string yet. Params are
 * kept in insertion order and duplicate names are allowed. toUrl joins them with "&", encoding
 * each value with UrlUtils.urlEncode but leaving names as given.
 */
package analytics.tracking.params;

import android.text.TextUtils;

import com.calvavik.utils_common.UrlUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class UrlBuilder {
    private final String baseUrl;
    private List<QueryParam> params = new ArrayList<>();

    public UrlBuilder(String baseUrl) {
        if (baseUrl == null || baseUrl.equals(""))
            throw new IllegalArgumentException();
        // Rejected because toUrl always adds its own "?".
        if (baseUrl.contains("?")) {
            throw new IllegalArgumentException("Wrong url format");
        }

        this.baseUrl = baseUrl;
    }

    public void addParam(String name, String value) {
        if (name == null || name.equals(""))
            throw new IllegalArgumentException();

        // Empty values are rejected here, although QueryParam itself would accept them.
        if (value == null || value.equals(""))
            throw new IllegalArgumentException();

        params.add(new QueryParam(name, value));
    }

    public URL toUrl() throws MalformedURLException {
        StringBuilder urlBuilder = new StringBuilder();
        // Despite its name the flag is false until the first pair is written, so "&" goes only
        // between pairs.
        boolean isFirst = false;
        for (QueryParam qp : params) {
            final String name = qp.name;
            final String value = qp.value;
            if (TextUtils.isEmpty(name) || value == null)
                continue;

            if (!isFirst) {
                isFirst = true;
            } else {
                urlBuilder.append("&");
            }

            urlBuilder.append(name);
            urlBuilder.append("=");
            urlBuilder.append(UrlUtils.urlEncode(value));
        }

        // Params a and b give base?a=<encoded a>&b=<encoded b>; with no params the result ends in
        // a bare "?", and a malformed base makes the URL constructor throw.
        return new URL(baseUrl + "?" + urlBuilder.toString());
    }


}
