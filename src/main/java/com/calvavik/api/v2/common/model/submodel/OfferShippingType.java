/*
 * Enumerates FREE and DISCOUNT, each returning its lowercase JSON string, "free" or "discount",
 * from getJSONValue.
 */
package com.calvavik.api.v2.common.model.submodel;

import com.calvavik.api.v2.main.json.IJsonSerialisableEnum;

public enum OfferShippingType implements IJsonSerialisableEnum{
	FREE{
		@Override
		public Object getJSONValue(){
			return "free";
		}
	},
	DISCOUNT{
		@Override
		public Object getJSONValue(){
			return "discount";
		}
	}
}
