// Stand-in for the app's API server: its tiny JSON reader and writer, so that the stand-in needs no
// JSON library (under Robolectric org.json is Android's).
package com.ralnevel.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Reads JSON into LinkedHashMap, ArrayList, String, Long, Double, Boolean and null; writes those (and Map, List, Number) back. */
final class Json {

    /**
     * The JSON text being read; a Json object exists only for the length of one parse call.
     */
    private final String s;
    /**
     * The read position, which every reading method shares and moves forward.
     */
    private int i;

    private Json(String s) {
        this.s = s;
    }

    static Object parse(String text) {
        Json p = new Json(text);
        Object v = p.value();
        // After the value, only whitespace may remain, so "1 x" fails with the position of the x.
        if (p.skip() != text.length()) throw p.fail();
        return v;
    }

    private Object value() {
        // At the end of input c is 0, which falls through to the number branch and fails there as
        // an empty number.
        char c = skip() < s.length() ? s.charAt(i) : 0;
        // Objects and arrays share one loop: both containers are made, but only the one matching
        // the opening bracket is filled and returned.
        if (c == '{' || c == '[') {
            Map<String, Object> map = new LinkedHashMap<>();
            List<Object> list = new ArrayList<>();
            char end = c == '{' ? '}' : ']';
            i++;
            // An empty container such as "{}" or "[ ]" is closed here before any element is read.
            if (!next(end)) {
                do {
                    // In a do-while, continue jumps to the next(',') test, so array elements are
                    // separated by commas just as object members are.
                    if (c == '[') {
                        list.add(value());
                        continue;
                    }
                    skip();
                    String k = string();
                    skip();
                    if (!next(':')) throw fail();
                    map.put(k, value());
                } while (next(','));
                // A trailing comma such as "[1,]" fails before this point, because value() then
                // meets ']' and finds no number.
                if (!next(end)) throw fail();
            }
            return c == '{' ? map : list;
        }
        if (c == '"') return string();
        // The literals are matched by prefix; String.valueOf(null) gives "null".
        for (Object word : new Object[]{true, false, null}) {
            if (s.startsWith(String.valueOf(word), i)) {
                i += String.valueOf(word).length();
                return word;
            }
        }
        int start = i;
        while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
        String n = s.substring(start, i);
        if (n.isEmpty()) throw fail();
        // Only an optional minus sign followed by digits becomes a Long: "42" gives 42L, while
        // "4.2e1" gives the Double 42.0.
        return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
    }

    private String string() {
        if (!next('"')) throw fail();
        StringBuilder b = new StringBuilder();
        for (char c; (c = s.charAt(i++)) != '"'; ) {
            if (c != '\\') {
                b.append(c);
            } else if ((c = s.charAt(i++)) == 'u') {
                b.append((char) Integer.parseInt(s.substring(i, i += 4), 16));
            } else {
                // n, r, t, b and f become control characters; any other escaped character, such as
                // a quote, backslash or slash, is kept as it is.
                int k = "nrtbf".indexOf(c);
                b.append(k < 0 ? c : "\n\r\t\b\f".charAt(k));
            }
        }
        return b.toString();
    }

    /**
     * Returns the new position, which parse compares with the text length.
     */
    private int skip() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        return i;
    }

    /**
     * Consumes c only when it is the next non-whitespace character; otherwise the position stays
     * after the skipped whitespace.
     */
    private boolean next(char c) {
        skip();
        if (i >= s.length() || s.charAt(i) != c) return false;
        i++;
        return true;
    }

    private IllegalArgumentException fail() {
        return new IllegalArgumentException("Bad JSON at " + i);
    }

    static String write(Object v) {
        StringBuilder b = new StringBuilder();
        write(b, v);
        return b.toString();
    }

    private static void write(StringBuilder b, Object v) {
        if (v == null || v instanceof Boolean || v instanceof Long || v instanceof Integer) {
            b.append(v);
        } else if (v instanceof Number) {
            double d = ((Number) v).doubleValue();
            // A whole value below 1e15 in magnitude is written without a fraction, so 3.0 becomes
            // 3 and 2.5 stays 2.5.
            b.append(d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d) : String.valueOf(d));
        } else if (v instanceof Map || v instanceof List) {
            boolean map = v instanceof Map;
            b.append(map ? '{' : '[');
            for (Object o : map ? ((Map<?, ?>) v).entrySet() : (List<?>) v) {
                // A comma goes before each element except the first, which is recognised by the
                // opening bracket still being the last character written.
                if (b.charAt(b.length() - 1) != (map ? '{' : '[')) b.append(',');
                if (map) {
                    // Keys of any type are written as JSON strings.
                    write(b, String.valueOf(((Map.Entry<?, ?>) o).getKey()));
                    b.append(':');
                }
                write(b, map ? ((Map.Entry<?, ?>) o).getValue() : o);
            }
            b.append(map ? '}' : ']');
        } else {
            // Strings and any other objects are written in quotes through String.valueOf.
            b.append('"');
            for (char c : String.valueOf(v).toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}
