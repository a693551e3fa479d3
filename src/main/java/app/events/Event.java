package app.events;

import analytics.tracking.params.ParamKeys;

import java.util.ArrayList;
import java.util.List;

/**
 * Class responsible for the event.
 */
public class Event extends AbstractEvent {
	/**
	 * Holds either value or values; fillParams sends at most one of them.
	 */
	private String name;
	private String value;
	private List<String> values;
	private String referrer;

	/**
	 * Constructor
	 *
	 * @param name
	 *            This is the event name
	 * @param value
	 *            This is the simple value of the event
	 * @param referrer
	 *            This is the referrer to trace
	 */
	public Event(String name, Integer value, String referrer) {
		super();

		if (name == null || name.equals("")) {
			throw new IllegalArgumentException();
		}

		this.name = name;

		// An Integer is stored as its decimal text, so 5 becomes "5".
		if (value != null) {
			try {
				this.value = String.valueOf(value);
			} catch (Exception e) {
				// do nothing
			}
		}

		this.referrer = referrer;

		addMandatoryParam(ParamKeys.EVENT_NAME);
	}

	/**
	 * Constructor
	 *
	 * @param name
	 *            This is the event name
	 * @param value
	 *            This is the simple value of the event
	 * @param referrer
	 *            This is the referrer to trace
	 */
	public Event(String name, String value, String referrer) {
		super();

		if (name == null || name.equals("")) {
			throw new IllegalArgumentException();
		}

		this.name = name;

		this.value = value;

		this.referrer = referrer;

		addMandatoryParam(ParamKeys.EVENT_NAME);
	}

	/**
	 * Constructor
	 *
	 * @param name
	 *            This is the event name
	 * @param values
	 *            This is the string list of the event
	 * @param referrer
	 *            This is the referrer to trace
	 */
	public Event(String name, List<String> values, String referrer) {
		super();

		if (name == null || name.equals("")) {
			throw new IllegalArgumentException();
		}
		this.name = name;
		// The caller's list is copied, so later changes to it do not alter this event.
		this.values = new ArrayList<String>(values);

		this.referrer = referrer;

		addMandatoryParam(ParamKeys.EVENT_NAME);
	}

	@Override
	protected void fillParams() {
		// The name is always sent and is the only parameter every event must carry.
		addParam(ParamKeys.EVENT_NAME, name);

		// A non-empty single value takes precedence, and the list is sent only when no value is
		// set.
		if (value != null && !value.equals("")) {
			addParam(ParamKeys.EVENT_VALUE, value);
		} else if (values != null && !values.isEmpty()) {
			addParamList(ParamKeys.EVENT_VALUES, values);
		}

		// A null or "" referrer is left out entirely.
		if (referrer != null && !referrer.equals("")) {
			addParam(ParamKeys.EVENT_REFERRER, referrer);
		}
	}

	@Override
	public String getName() {
		return "event";
	}
}
