/*
 * Offer amount types, each returning its lowercase name as its JSON value.
 */
package com.calvavik.api.v2.common.model.submodel;

import com.calvavik.api.v2.main.json.IJsonSerialisableEnum;

public enum OfferAmountType implements IJsonSerialisableEnum
{
	RATE()	{public Object getJSONValue() {return "rate";}},
	FIXED()	{public Object getJSONValue() {return "fixed";}};
}
