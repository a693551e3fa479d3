/*
 * Converts objects to and from org.json values by reflection, mapping each instance field, found
 * by walking up the class chain, to the JSON key of the same name. Writing runs serializeObject
 * into toJson, which recurses into collections, arrays, references and nested objects. Reading
 * runs unserializeObject or unserializeField into setField and then fromJson, which picks a
 * conversion from the field's declared type and its first generic argument. A field that fails to
 * convert is logged and skipped, and the rest of the object is still processed. The ParsingMode
 * only changes how numeric dates are scaled and whether a nested cache-serialisable object reads
 * itself from cache text.
 */
package com.calvavik.api.v2.main.json;

import com.calvavik.api.v2.main.model.AbstractModel;
import com.calvavik.api.v2.main.model.ModelReference;
import com.calvavik.utils_common.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Reads and writes objects as JSON by reflection: each non-static, non-transient field is the JSON
 * key of the same name. Dates are written as milliseconds; from the network they are read as Unix
 * seconds (or milliseconds when that large) or as "yyyy-MM-dd HH:mm:ss" UTC text. Enums are written
 * as their JSON value, references and nested objects as JSON objects.
 */
public class ParsingManagerJson {

	private static final Object NO_VALUE = new Object();

	private ParsingManagerJson() {
	}

	/* Serialization */

	public static void serializeObject(JSONObject json, Object object) {
		// Same as the excluding variant with no names, so every field found by getFields is
		// written.
		serializeObjectExcludingFields(json, object);
	}

	public static void serializeObjectExcludingFields(JSONObject json, Object object, String... excludedFields) {
		List<String> excluded = Arrays.asList(excludedFields);
		// getFields includes inherited fields, so a subclass writes its superclass's state under
		// the same flat JSON object.
		for (Field field : getFields(object.getClass())) {
			if (excluded.contains(field.getName())) {
				continue;
			}
			try {
				// A null result leaves the key out rather than writing JSON null, so reading it
				// back keeps the field's current value, because unserializing skips keys that
				// json.has does not find.
				Object value = toJson(field.get(object));
				if (value != null) {
					json.put(field.getName(), value);
				}
			} catch (Exception e) {
				// One failing field is logged and the loop goes on with the remaining fields.
				ErrorLogger.logException(ParsingManagerJson.class, e);
			}
		}
	}

	/**
	 * The order of the checks matters: IJsonSerialisableEnum must come before Enum, so such enums
	 * write getJSONValue instead of their name. Double and Float must come before the general
	 * Number case, so NaN and infinite values, which org.json refuses, are turned into null.
	 */
	private static Object toJson(Object value) throws Exception {
		if (value == null) {
			return null;
		}
		if (value instanceof Date) {
			// Written as epoch milliseconds, e.g. one second after the epoch gives 1000. CACHE
			// mode reads this back unchanged, while NETWORK mode would treat any value below
			// 100000000000 as seconds.
			return ((Date) value).getTime();
		}
		if (value instanceof IJsonSerialisableEnum) {
			return ((IJsonSerialisableEnum) value).getJSONValue();
		}
		if (value instanceof Enum) {
			return ((Enum<?>) value).name();
		}
		if (value instanceof ModelReference) {
			// A reference is written as the model it points to, so the JSON holds a full nested
			// object rather than a link.
			return toJson(((ModelReference<?>) value).get());
		}
		if (value instanceof IJsonCacheSerialisable) {
			// The object's own cache text is parsed back into a JSONObject so it nests as an
			// object instead of a quoted string.
			return new JSONObject(((IJsonCacheSerialisable) value).serializeToCacheData());
		}
		if (value instanceof Double || value instanceof Float) {
			double number = ((Number) value).doubleValue();
			return (Double.isNaN(number) || Double.isInfinite(number) ? null : value);
		}
		if (value instanceof Number || value instanceof Boolean || value instanceof String) {
			return value;
		}
		if (value instanceof Character) {
			return value.toString();
		}
		if (value instanceof Collection || value.getClass().isArray()) {
			JSONArray array = new JSONArray();
			Collection<?> items = (value instanceof Collection ? (Collection<?>) value : asList(value));
			for (Object item : items) {
				Object jsonItem = toJson(item);
				// Null items are kept as JSONObject.NULL so the positions of the other items stay
				// the same.
				array.put(jsonItem == null ? JSONObject.NULL : jsonItem);
			}
			return array;
		}
		// Any other object is written field by field through the same rules, recursively.
		JSONObject nested = new JSONObject();
		serializeObject(nested, value);
		return nested;
	}

	private static List<Object> asList(Object array) {
		// Array.getLength and Array.get also work on primitive arrays, boxing each element, which
		// a cast to Object[] could not do.
		int length = Array.getLength(array);
		List<Object> list = new ArrayList<Object>(length);
		for (int i = 0; i < length; i++) {
			list.add(Array.get(array, i));
		}
		return list;
	}

	/* Unserialization */

	public static void unserializeObject(ParsingMode mode, JSONObject json, Object object) {
		unserializeObjectExcludingFields(mode, json, object);
	}

	public static void unserializeObjectExcludingFields(ParsingMode mode, JSONObject json, Object object, String... excludedFields) {
		List<String> excluded = Arrays.asList(excludedFields);
		for (Field field : getFields(object.getClass())) {
			// A key missing from the JSON leaves the field untouched, while a key present with
			// JSON null goes on to setField.
			if (excluded.contains(field.getName()) || !json.has(field.getName())) {
				continue;
			}
			setField(mode, object, field, json.opt(field.getName()), null);
		}
	}

	public static void unserializeField(ParsingMode mode, JSONObject json, String jsonKey, Object object, String fieldName) {
		unserializeField(mode, json, jsonKey, object, fieldName, null);
	}

	/**
	 * jsonKey may differ from fieldName, and asClass, when given, replaces the declared class for
	 * object fields and for a ModelReference's target. A missing key returns before the field name
	 * is looked up, so an unknown fieldName only raises IllegalArgumentException when the key is
	 * present.
	 */
	public static void unserializeField(ParsingMode mode, JSONObject json, String jsonKey, Object object, String fieldName, Class asClass) {
		if (!json.has(jsonKey)) {
			return;
		}
		for (Field field : getFields(object.getClass())) {
			if (field.getName().equals(fieldName)) {
				setField(mode, object, field, json.opt(jsonKey), asClass);
				return;
			}
		}
		throw new IllegalArgumentException("No field " + fieldName + " in " + object.getClass().getName());
	}

	private static void setField(ParsingMode mode, Object object, Field field, Object raw, Class asClass) {
		try {
			Object value = fromJson(mode, raw, field.getType(), field.getGenericType(), asClass);
			// JSON null on a primitive field is skipped because Field.set cannot put null into a
			// primitive, so an int keeps its old value where an Integer would be cleared.
			if (value == NO_VALUE || (value == null && field.getType().isPrimitive())) {
				return;
			}
			field.set(object, value);
		} catch (Exception e) {
			// Conversion errors, such as Double.valueOf failing on "abc" for a number field, only
			// produce a warning, and the field keeps its previous value.
			ErrorLogger.warn(ParsingManagerJson.class, "Field " + field.getName() + " of " + object.getClass().getSimpleName() + " not read: " + e);
		}
	}

	/**
	 * Reads a JSON value as the given type (a model, a model array, a primitive or a String); null
	 * for JSON null or a value that cannot be read.
	 */
	public static Object parseValue(ParsingMode mode, Object raw, Class type) throws Exception {
		// The type is passed as its own generic type, so a ModelReference or collection type asked
		// for here has no type argument and falls back to Object.class.
		Object value = fromJson(mode, raw, type, type, null);
		return (value == NO_VALUE ? null : value);
	}

	/**
	 * Reads a JSON value as the given type; null for JSON null or a value that cannot be read.
	 */
	private static Object fromJson(ParsingMode mode, Object raw, Class type, Type genericType, Class asClass) throws Exception {
		if (raw == null || raw == JSONObject.NULL) {
			return null;
		}
		if (type == int.class || type == Integer.class) {
			// Numbers go through toNumber and are then narrowed, e.g. the text "12.7" becomes
			// Double 12.7 and then the int 12.
			return toNumber(raw).intValue();
		}
		if (type == long.class || type == Long.class) {
			return toNumber(raw).longValue();
		}
		if (type == double.class || type == Double.class) {
			return toNumber(raw).doubleValue();
		}
		if (type == float.class || type == Float.class) {
			return toNumber(raw).floatValue();
		}
		if (type == boolean.class || type == Boolean.class) {
			return toBoolean(raw);
		}
		if (type == String.class) {
			// Any JSON value becomes its text, e.g. the number 5 gives "5" and an object gives its
			// JSON text.
			return raw.toString();
		}
		if (type == Date.class) {
			return toDate(mode, raw);
		}
		if (type.isEnum()) {
			return toEnum(type, raw);
		}
		if (type == ModelReference.class) {
			// The target class comes from asClass or the field's type argument, e.g.
			// ModelReference<User> reads a User.
			Class modelClass = (asClass != null ? asClass : typeArgument(genericType));
			Object model = fromJson(mode, raw, modelClass, modelClass, null);
			if (model == null) {
				return null;
			}
			// For an AbstractModel, its own cached reference is used, so repeated calls to
			// getModelReference on that model return the same reference.
			return (model instanceof AbstractModel ? ((AbstractModel) model).getModelReference() : new ModelReference<Object>(model));
		}
		if (type.isArray()) {
			// A non-array value becomes null, which clears an array field.
			if (!(raw instanceof JSONArray)) {
				return null;
			}
			JSONArray array = (JSONArray) raw;
			List<Object> items = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				Object item = fromJson(mode, array.opt(i), type.getComponentType(), type.getComponentType(), null);
				// Nulls from JSON null, rejected objects or unmatched enum values are dropped, so
				// [1,null,3] read into int[] gives {1,3}.
				if (item != null && item != NO_VALUE) {
					items.add(item);
				}
			}
			// The array is created after filtering so its length equals the number of kept items;
			// Array.set unboxes into primitive component types.
			Object result = Array.newInstance(type.getComponentType(), items.size());
			for (int i = 0; i < items.size(); i++) {
				Array.set(result, i, items.get(i));
			}
			return result;
		}
		if (Collection.class.isAssignableFrom(type)) {
			if (!(raw instanceof JSONArray)) {
				return null;
			}
			Class itemClass = typeArgument(genericType);
			// A Set type gets a HashSet, which merges duplicates and loses order, and anything
			// else gets an ArrayList. A field declared as a concrete class that cannot hold these
			// fails in Field.set and ends in the warning in setField.
			Collection<Object> items = (Set.class.isAssignableFrom(type) ? new HashSet<Object>() : new ArrayList<Object>());
			JSONArray array = (JSONArray) raw;
			for (int i = 0; i < array.length(); i++) {
				Object item = fromJson(mode, array.opt(i), itemClass, itemClass, null);
				if (item != null && item != NO_VALUE) {
					items.add(item);
				}
			}
			return items;
		}
		if (!(raw instanceof JSONObject)) {
			return null;
		}
		// newInstance runs outside the try below, so a class without a no-argument constructor
		// throws up to the caller instead of being logged here.
		Object object = newInstance(asClass != null ? asClass : type);
		try {
			// For an AbstractModel, CACHE mode reads the cache text and NETWORK mode uses the
			// network path; both end with the validity check, so an invalid model throws here.
			if (mode == ParsingMode.CACHE && object instanceof IJsonCacheSerialisable) {
				((IJsonCacheSerialisable) object).unserializeFromCacheData(raw.toString());
			} else if (object instanceof IJsonNetworkParsable) {
				((IJsonNetworkParsable) object).unserializeFromNetworkData((JSONObject) raw);
			} else {
				unserializeObject(mode, (JSONObject) raw, object);
			}
		} catch (Exception e) {
			// A rejected object becomes null, so the field is cleared or the array or collection
			// item is dropped.
			ErrorLogger.warn(ParsingManagerJson.class, object.getClass().getSimpleName() + " rejected: " + e);
			return null;
		}
		return object;
	}

	/**
	 * A new object of the class through its no-argument constructor, whatever its visibility.
	 */
	public static <T> T newInstance(Class<T> type) throws Exception {
		// getDeclaredConstructor throws NoSuchMethodException when there is no no-argument
		// constructor; setAccessible lets private constructors be used.
		Constructor<T> constructor = type.getDeclaredConstructor();
		constructor.setAccessible(true);
		return constructor.newInstance();
	}

	private static Number toNumber(Object raw) {
		if (raw instanceof Number) {
			return (Number) raw;
		}
		if (raw instanceof Boolean) {
			// true counts as 1 and false as 0.
			return ((Boolean) raw) ? 1 : 0;
		}
		String text = raw.toString().trim();
		if (text.isEmpty()) {
			// Blank text counts as 0 instead of failing.
			return 0;
		}
		return Double.valueOf(text);
	}

	private static Boolean toBoolean(Object raw) {
		if (raw instanceof Boolean) {
			return (Boolean) raw;
		}
		if (raw instanceof Number) {
			// Any non-zero number is true, e.g. 0.5 gives true and 0.0 gives false.
			return ((Number) raw).doubleValue() != 0;
		}
		String text = raw.toString().trim();
		// Only "true" in any case, or "1", is true; text such as "yes" or "2" is false.
		return text.equalsIgnoreCase("true") || text.equals("1");
	}

	private static Date toDate(ParsingMode mode, Object raw) {
		if (raw instanceof Number) {
			// longValue drops any fraction before scaling, e.g. 12.9 becomes 12.
			return numberToDate(mode, ((Number) raw).longValue());
		}
		String text = raw.toString().trim();
		if (text.isEmpty()) {
			return null;
		}
		try {
			// Text made only of an integer, e.g. "1600000000", is handled like a JSON number.
			return numberToDate(mode, Long.parseLong(text));
		} catch (NumberFormatException e) {
			// a formatted date
		}
		// The first pattern that parses wins; DateFormat.parse(String) only needs the start of the
		// text to match, so "yyyy-MM-dd" accepts anything that begins with a date.
		String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};
		for (String pattern : patterns) {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
			// Every pattern reads in UTC, except where the XXX pattern takes an explicit offset
			// from the text.
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			try {
				return format.parse(text);
			} catch (ParseException e) {
				// next pattern
			}
		}
		// Unreadable text gives null, which clears a Date field.
		return null;
	}

	private static Date numberToDate(ParsingMode mode, long number) {
		// CACHE values are always milliseconds, matching toJson's getTime. In NETWORK mode,
		// 1600000000 is below 100000000000 and becomes 1600000000000 ms, while 1600000000000 is
		// kept as it is.
		if (mode == ParsingMode.CACHE || Math.abs(number) >= 100000000000L) {
			return new Date(number);
		}
		return new Date(number * 1000L);
	}

	private static Object toEnum(Class type, Object raw) {
		String text = raw.toString();
		// Constants implementing IJsonSerialisableEnum match on the text of their JSON value, e.g.
		// Integer 2 matches the raw "2". Other constants match on their name, and no match gives
		// null.
		for (Object constant : type.getEnumConstants()) {
			if (constant instanceof IJsonSerialisableEnum) {
				Object jsonValue = ((IJsonSerialisableEnum) constant).getJSONValue();
				if (jsonValue != null && jsonValue.toString().equals(text)) {
					return constant;
				}
			} else if (((Enum<?>) constant).name().equals(text)) {
				return constant;
			}
		}
		return null;
	}

	private static Class typeArgument(Type genericType) {
		if (genericType instanceof ParameterizedType) {
			// Only the first argument is used; List<? extends Item> gives Item, List<List<String>>
			// gives List, and a type variable gives Object.class.
			Type argument = ((ParameterizedType) genericType).getActualTypeArguments()[0];
			if (argument instanceof WildcardType) {
				argument = ((WildcardType) argument).getUpperBounds()[0];
			}
			if (argument instanceof ParameterizedType) {
				argument = ((ParameterizedType) argument).getRawType();
			}
			if (argument instanceof Class) {
				return (Class) argument;
			}
		}
		// With Object.class, collection items only survive when they are JSON objects, each read
		// into a plain Object.
		return Object.class;
	}

	private static List<Field> getFields(Class type) {
		List<Field> fields = new ArrayList<Field>();
		// Walks from the class up to, but not including, Object, so subclass fields come before
		// inherited ones.
		for (Class current = type; current != null && current != Object.class; current = current.getSuperclass()) {
			for (Field field : current.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				// Static fields, transient fields (such as AbstractModel's modelReference) and
				// synthetic fields, such as an inner class's outer reference, are never read or
				// written.
				if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
					continue;
				}
				// setAccessible lets private fields be read and set; the field list is rebuilt on
				// every call.
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}
}
