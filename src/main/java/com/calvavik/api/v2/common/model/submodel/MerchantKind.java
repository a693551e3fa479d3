/*
 * Merchant kinds with the JSON strings they map to, plus a lookup that turns such a string back
 * into a constant.
 */
package com.calvavik.api.v2.common.model.submodel;

import com.calvavik.api.v2.main.json.IJsonSerialisableEnum;

public enum MerchantKind implements IJsonSerialisableEnum
{
	INSTORE(){public Object getJSONValue	() {return "store";}},	
	ONLINE	(){public Object getJSONValue	() {return "merchant";}};
	
	
	/**
	 * Scans values() in order and returns null for null input or an unmatched string; for example
	 * "merchant" gives ONLINE but "online" gives null.
	 */
	public static MerchantKind findFromJSONValue(String jsonValue)
	{
		if(jsonValue==null)
		{
			return null;
		}
		for(MerchantKind c : MerchantKind.values())
		{
			if(c.getJSONValue().equals(jsonValue))
			{
				return c;
			}
		}
		return null;
	}
}
