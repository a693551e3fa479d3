/*
 * Identifies an author by user id alone. Two keys with the same id are equal and hash alike, so
 * keys can be used to look up or group authors in hash-based collections.
 */
package com.calvavik.api.v2.common.model.submodel;

import com.calvavik.api.v2.main.json.IJsonNetworkParsable;


/**
 * What identifies the author of an offer: the author's user id.
 */
public class AuthorInfoKey implements IJsonNetworkParsable {

	private int id_user;

	private AuthorInfoKey() {
	}

	public AuthorInfoKey(int userId) {
		this.id_user = userId;
	}

	@Override
	public boolean isModelValidAfterParsing() {
		// A key is valid only for a positive id, so the default 0 or a negative id fails.
		return id_user > 0;
	}

	@Override
	public boolean equals(Object object) {
		return object instanceof AuthorInfoKey && ((AuthorInfoKey) object).id_user == id_user;
	}

	@Override
	public int hashCode() {
		// The id itself is the hash, which matches equals comparing only id_user.
		return id_user;
	}
}
