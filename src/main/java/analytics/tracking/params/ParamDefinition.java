/*
 * Names a tracking parameter and pairs it with a ParamConverter, delegating accepts and convert to
 * it. Equality and hashing use only the name, so two definitions sharing a name but holding
 * different converters count as the same entry in a set or map.
 */
package analytics.tracking.params;

public class ParamDefinition {
    private String name;
    private ParamConverter converter;

    public ParamDefinition(String name, ParamConverter converter) {
        // After these checks name and converter are never null, so convert and accepts can call
        // the converter directly.
        if (name == null || name.equals(""))
            throw new IllegalArgumentException();

        if (converter == null)
            throw new IllegalArgumentException();

        this.name = name;
        this.converter = converter;
    }

    public String convert(Object value) {
        return this.converter.convert(value);
    }

    public String getName() {
        return name;
    }

    public boolean accepts(Class<?> clazz) {
        return this.converter.accepts(clazz);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison, so a subclass instance never equals a ParamDefinition.
        if (ParamDefinition.class != obj.getClass())
            return false;
        ParamDefinition other = (ParamDefinition) obj;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // With a non-null name this gives 31 + name.hashCode().
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

}
