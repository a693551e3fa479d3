/*
 * Immutable name/value pair for a query string. Null inputs become empty strings, so equals and
 * hashCode can call methods on both fields without null checks.
 */
package analytics.tracking.params;

public class QueryParam {
    public final String name;
    public final String value;

    public QueryParam(String name, String value) {
        if (name == null) {
            this.name = "";
        } else {
            this.name = name;
        }

        if (value == null) {
            this.value = "";
        } else {
            this.value = value;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Uses instanceof, so a subclass instance with the same name and value compares equal.
        if (!(obj instanceof QueryParam)) {
            return false;
        }
        QueryParam other = (QueryParam) obj;
        if (!name.equals(other.name)) {
            return false;
        }
        if (!value.equals(other.value)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = name.hashCode();
        // For example name "a" (hash 97) and value "b" (hash 98) give 97 * 31 + 98 = 3105.
        hash = 31 * hash + value.hashCode();
        return hash;
    }

}
