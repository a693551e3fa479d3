/*
 * Offer kinds with their JSON strings, plus a lookup from such a string back to a constant.
 */
package com.calvavik.api.v2.common.model.submodel;

import com.calvavik.api.v2.main.json.IJsonSerialisableEnum;

public enum OfferKind implements IJsonSerialisableEnum
{
	INSTORE	()	{public Object getJSONValue()	{return "instore";}},
	ONLINE	(){public Object getJSONValue()	{return "web";}};
	/**
	 * Returns null for null or for any string other than "instore" or "web"; matching is exact and
	 * case-sensitive.
	 */
	public static OfferKind findFromJSONValue(String jsonValue)
	{
		if(jsonValue==null)
		{
			return null;
		}
		for(OfferKind c : OfferKind.values())
		{
			if(c.getJSONValue().equals(jsonValue))
			{
				return c;
			}
		}
		return null;
	}
}
