/*
 * Lists the two user genders. Each constant supplies its own lowercase JSON string through
 * getJSONValue, and getJSONValues gathers those strings in declaration order, giving {"male",
 * "female"}.
 */
package com.calvavik.api.v2.ralnevel.model;

import com.calvavik.api.v2.main.json.IJsonSerialisableEnum;

/**
 * Gender of the user.<br />
 * Consider this class read only.<br />
 */
public enum Gender implements IJsonSerialisableEnum {
    MALE {
        @Override
        public Object getJSONValue() {
            return "male";
        }
    },
    FEMALE {
        @Override
        public Object getJSONValue() {
            return "female";
        }
    };

    public static String[] getJSONValues() {
        Gender[] genders = Gender.values();
        String[] jsonValues = new String[genders.length];
        for (int i = 0; i < genders.length; i++) {
            // The String cast holds because each constant returns a String literal.
            jsonValues[i] = (String)genders[i].getJSONValue();
        }
        return jsonValues;
    }

}
