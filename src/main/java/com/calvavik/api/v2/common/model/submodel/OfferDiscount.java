/*
 * Holds a discount amount and its amount type. It is rebuilt from a cached JSON string and checked
 * right after parsing.
 */
package com.calvavik.api.v2.common.model.submodel;

import com.calvavik.api.v2.main.json.IJsonCacheSerialisable;
import com.calvavik.api.v2.main.json.IJsonNetworkParsable;
import com.calvavik.api.v2.main.json.ParsingManagerJson;
import com.calvavik.api.v2.main.json.ParsingMode;

import org.json.JSONObject;

/**
 * The discount of an offer: an amount, as a rate or a fixed sum.
 */
public class OfferDiscount implements IJsonNetworkParsable, IJsonCacheSerialisable {

	private double amount;
	private OfferAmountType type;

	public double getAmount() {
		return amount;
	}

	public OfferAmountType getType() {
		return type;
	}

	@Override
	public boolean isModelValidAfterParsing() {
		// Valid only with a type and a non-negative amount: 0 passes, while -5 or a missing type
		// fails.
		return type != null && amount >= 0;
	}

	@Override
	public void unserializeFromCacheData(String data) throws Exception {
		ParsingManagerJson.unserializeObject(ParsingMode.CACHE, new JSONObject(data), this);
		// A cached entry that fails the check is rejected by throwing, so this path never yields a
		// discount without a type or with a negative amount.
		if (!isModelValidAfterParsing()) {
			throw new Exception();
		}
	}
}
