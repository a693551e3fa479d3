/*
 * Holds a merchant's cashback value, type and mixed flag, filled by the JSON parsing manager from
 * network or cache data.
 */
package com.calvavik.api.v2.common.model;

import com.calvavik.api.v2.common.model.submodel.CashbackType;
import com.calvavik.api.v2.main.json.IJsonCacheSerialisable;
import com.calvavik.api.v2.main.json.IJsonNetworkParsable;
import com.calvavik.api.v2.main.json.ParsingManagerJson;
import com.calvavik.api.v2.main.json.ParsingMode;

import org.json.JSONObject;

/**
 * The cashback of a merchant: a value in percent or euros; mixed when it varies by purchase.
 */
public class Cashback implements IJsonNetworkParsable, IJsonCacheSerialisable {

	private double value;
	private CashbackType type;
	private boolean mixed;

	public double getValue() {
		return value;
	}

	public CashbackType getType() {
		return type;
	}

	public boolean isMixed() {
		return mixed;
	}

	@Override
	public boolean isModelValidAfterParsing() {
		// A value of zero passes; a negative value or a missing type fails.
		return type != null && value >= 0;
	}

	@Override
	public void unserializeFromCacheData(String data) throws Exception {
		ParsingManagerJson.unserializeObject(ParsingMode.CACHE, new JSONObject(data), this);
		// Cached cashback that fails the check throws a bare Exception with no message, rather
		// than going through checkValidAfterParsing as the models do.
		if (!isModelValidAfterParsing()) {
			throw new Exception();
		}
	}
}
