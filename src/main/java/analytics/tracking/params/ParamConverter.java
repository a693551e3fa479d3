/*
 * Turns parameter values into strings: accepts says whether values of a class are handled and
 * convert produces the string form.
 */
package analytics.tracking.params;

public interface ParamConverter {
    boolean accepts(Class<?> clazz);

    String convert(Object value);

}
