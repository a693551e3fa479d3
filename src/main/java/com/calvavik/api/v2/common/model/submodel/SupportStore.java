/*
 * Enumerates ALL and SPECIFIC, each returning its lowercase JSON string, "all" or "specific", from
 * getJSONValue.
 */
package com.calvavik.api.v2.common.model.submodel;

import com.calvavik.api.v2.main.json.IJsonSerialisableEnum;

public enum SupportStore implements IJsonSerialisableEnum{
	ALL{
		@Override
		public Object getJSONValue(){
			return "all";
		}
	},
	SPECIFIC{
		@Override
		public Object getJSONValue(){
			return "specific";
		}
	}
}
