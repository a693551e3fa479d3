/*
 * Parses a cloud list from network or cache JSON. Its own fields go through the parsing manager,
 * then each item of the "data" array becomes a BaseCoupon or a BaseMerchant according to its
 * "model" key. For the cache it writes the items back the same way, tagging each with "model", so
 * a cached list reads back with the same kinds. The item list is rebuilt on every read, and
 * callers get a copy.
 */
package com.calvavik.api.v2.common.model;

import com.calvavik.api.v2.main.json.ParsingManagerJson;
import com.calvavik.api.v2.main.json.ParsingMode;
import com.calvavik.api.v2.main.model.AbstractModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A list edited on the cloud API: models of several kinds, each item naming its kind under
 * "model" ("merchant" or "coupon").
 */
public class CloudList extends AbstractModel {

	private String _id;
	private String name;
	/**
	 * Filled only by readItems and written only by serializeToCacheData.
	 */
	private transient List<AbstractModel> data = new ArrayList<AbstractModel>();

	public String getListId() {
		return _id;
	}

	public String getName() {
		return name;
	}

	/** The items, in list order. */
	public List<AbstractModel> getData() {
		return new ArrayList<AbstractModel>(data);
	}

	@Override
	public Object getIdentifier() {
		return _id;
	}

	@Override
	public boolean isModelValidAfterParsing() {
		return _id != null && !_id.isEmpty();
	}

	@Override
	public String serializeToCacheData() {
		JSONObject json = new JSONObject();
		ParsingManagerJson.serializeObject(json, this);
		JSONArray items = new JSONArray();
		for (AbstractModel model : data) {
			try {
				JSONObject item = new JSONObject(model.serializeToCacheData());
				// Any non-coupon model is tagged "merchant", matching readItems, which reads every
				// non-"coupon" item as a merchant.
				item.put("model", (model instanceof BaseCoupon ? "coupon" : "merchant"));
				items.put(item);
			} catch (Exception e) {
				// an item that cannot be written is left out
			}
		}
		try {
			json.put("data", items);
		} catch (Exception e) {
			// JSONObject.put only fails on a null key
		}
		return json.toString();
	}

	@Override
	public void unserializeFromCacheData(String data) throws Exception {
		JSONObject json = new JSONObject(data);
		ParsingManagerJson.unserializeObject(ParsingMode.CACHE, json, this);
		readItems(ParsingMode.CACHE, json.optJSONArray("data"));
		checkValidAfterParsing();
	}

	@Override
	public void unserializeFromNetworkData(JSONObject json) throws Exception {
		ParsingManagerJson.unserializeObject(ParsingMode.NETWORK, json, this);
		readItems(ParsingMode.NETWORK, json.optJSONArray("data"));
		checkValidAfterParsing();
	}

	private void readItems(ParsingMode mode, JSONArray items) throws Exception {
		// The list is replaced, not appended to, so parsing twice does not duplicate items.
		data = new ArrayList<AbstractModel>();
		if (items == null) {
			return;
		}
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			// Array entries that are not objects are skipped.
			if (item == null) {
				continue;
			}
			// An item whose "model" is missing or unknown is parsed as a merchant; for example,
			// {"model":"shop"} goes to BaseMerchant.
			Class modelClass = ("coupon".equals(item.optString("model")) ? BaseCoupon.class : BaseMerchant.class);
			Object model = ParsingManagerJson.parseValue(mode, item, modelClass);
			// A null from parseValue drops the item without failing the whole list.
			if (model != null) {
				data.add((AbstractModel) model);
			}
		}
	}
}
