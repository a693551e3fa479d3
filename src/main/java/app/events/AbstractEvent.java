package app.events;

import analytics.tracking.params.ParamDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A tracking event: its name, its parameters (filled by fillParams when it is sent) and the
 * parameters it cannot be sent without.
 */
public abstract class AbstractEvent {

	private final Set<ParamDefinition> mandatoryParams = new HashSet<ParamDefinition>();
	private final Map<ParamDefinition, String> params = new LinkedHashMap<ParamDefinition, String>();

	public AbstractEvent() {
	}

	protected void addMandatoryParam(ParamDefinition param) {
		if (param == null) {
			throw new IllegalArgumentException();
		}
		mandatoryParams.add(param);
	}

	protected void addMandatoryParams(Set<ParamDefinition> params) {
		if (params == null) {
			throw new IllegalArgumentException();
		}
		mandatoryParams.addAll(params);
	}

	protected void addParam(ParamDefinition param, String value) {
		if (param == null) {
			throw new IllegalArgumentException();
		}
		if (value != null) {
			params.put(param, value);
		}
	}

	/** A list parameter, its values joined with commas. */
	protected void addParamList(ParamDefinition param, List<String> values) {
		if (param == null || values == null) {
			throw new IllegalArgumentException();
		}
		List<String> converted = new ArrayList<String>(values.size());
		for (String value : values) {
			converted.add(param.convert(value));
		}
		params.put(param, String.join(",", converted));
	}

	protected abstract void fillParams();

	public abstract String getName();

	/** The parameters of the event: those added when it was made, then those of fillParams. */
	public Map<ParamDefinition, String> getParams() {
		fillParams();
		return Collections.unmodifiableMap(new LinkedHashMap<ParamDefinition, String>(params));
	}

	public Set<ParamDefinition> getMandatoryParams() {
		return Collections.unmodifiableSet(mandatoryParams);
	}
}
