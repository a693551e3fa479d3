package com.calvavik.utils_common;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Puts form arguments on an OkHttp request.
 */
public class HttpRequestUtils {

    /**
     * Sets a POST application/x-www-form-urlencoded body: each argument once, each array argument as
     * repeated "name[]" fields. Null values are not sent.
     */
    public static void applyPostArgs(Request.Builder builder, Map<String, String> args,
                                     Map<String, List<String>> arrayArgs) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        if (args != null) {
            for (Map.Entry<String, String> arg : args.entrySet()) {
                if (arg.getKey() != null && arg.getValue() != null) {
                    form.add(arg.getKey(), arg.getValue());
                }
            }
        }
        if (arrayArgs != null) {
            for (Map.Entry<String, List<String>> arg : arrayArgs.entrySet()) {
                if (arg.getValue() == null) {
                    continue;
                }
                for (String value : arg.getValue()) {
                    if (value != null) {
                        form.add(arg.getKey() + "[]", value);
                    }
                }
            }
        }
        builder.post(form.build());
    }
}
