/*
 * Base for tracking events that keeps a set of required ParamDefinitions. Subclasses register
 * entries through addRequiredParam or addRequiredParams and check a supplied set with
 * hasRequiredParams. Because ParamDefinition equality is by name, both registering and checking
 * match on names only. Attaching params and options is left to subclasses.
 */
package analytics.tracking.params;

import com.calvavik.utils_common.ErrorLogger;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class TrackingEvent {
    private Set<ParamDefinition> requiredParams = new HashSet<ParamDefinition>();

    public abstract String getEventName();

    protected final boolean hasRequiredParams(Set<ParamDefinition> params) {
        // A null set passes only when nothing is required.
        if (params == null)
            return requiredParams.isEmpty();

        for (ParamDefinition def : requiredParams) {
            // Stops at the first missing definition found and logs only its name; HashSet
            // iteration order decides which one is reported when several are missing.
            if (!params.contains(def)) {
                ErrorLogger.log(this,"The param " + def.getName()
                        + " is missing");
                return false;
            }
        }

        return true;
    }

    protected final void addRequiredParam(ParamDefinition param) {
        if (param == null)
            throw new IllegalArgumentException();

        // This local set shadows the field; it only wraps the single param so the bulk method does
        // the adding.
        Set<ParamDefinition> requiredParams = new HashSet<ParamDefinition>();
        requiredParams.add(param);
        this.addRequiredParams(requiredParams);
    }

    protected final void addRequiredParams(Set<ParamDefinition> paramDefs) {
        if (paramDefs == null)
            throw new IllegalArgumentException();

        // Definitions whose name is already present are not added again.
        requiredParams.addAll(paramDefs);
    }

    public abstract TrackingEvent withParam(ParamDefinition paramDef,
                                   Object value);

    public abstract TrackingEvent withParams(
            Map<ParamDefinition, Object> trackingParams);

    public abstract void setOption(String key, boolean value);
}
