package app.events;

import analytics.tracking.params.ParamDefinition;
import analytics.tracking.params.TrackingEvent;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A tracking event: its name, its parameters (filled by fillParams when it is sent) and the
 * parameters it cannot be sent without.
 */
public abstract class AbstractEvent extends TrackingEvent {

	private final Map<ParamDefinition, String> params = new LinkedHashMap<ParamDefinition, String>();

	public AbstractEvent() {
	}

	protected void addMandatoryParam(ParamDefinition param) {
		addRequiredParam(param);
	}

	protected void addMandatoryParams(Set<ParamDefinition> params) {
		addRequiredParams(params);
	}

	protected void addParam(ParamDefinition param, String value) {
		if (param == null) {
			throw new IllegalArgumentException();
		}
		if (value != null) {
			params.put(param, value);
		}
	}

	/** A list parameter, converted by its definition (its values joined with commas). */
	protected void addParamList(ParamDefinition param, List<String> values) {
		withParam(param, values);
	}

	protected abstract void fillParams();

	public abstract String getName();

	/** The parameters of the event: those added when it was made, then those of fillParams. */
	public Map<ParamDefinition, String> getParams() {
		fillParams();
		return Collections.unmodifiableMap(new LinkedHashMap<ParamDefinition, String>(params));
	}

	@Override
	public String getEventName() {
		return getName();
	}

	/** Adds the parameter as its definition converts the value. */
	@Override
	public AbstractEvent withParam(ParamDefinition paramDef, Object value) {
		if (paramDef == null || value == null) {
			throw new IllegalArgumentException();
		}
		params.put(paramDef, paramDef.convert(value));
		return this;
	}

	@Override
	public AbstractEvent withParams(Map<ParamDefinition, Object> trackingParams) {
		if (trackingParams == null) {
			throw new IllegalArgumentException();
		}
		for (Map.Entry<ParamDefinition, Object> param : trackingParams.entrySet()) {
			withParam(param.getKey(), param.getValue());
		}
		return this;
	}

	/** No event of the app has options. */
	@Override
	public void setOption(String key, boolean value) {
	}
}
