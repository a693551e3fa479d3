package com.calvavik.api.v2.common.model.submodel;

import android.content.Context;

import com.calvavik.iosadapters.android.content.ContextContainer;

/**
 * The type of an offer. Its id is the one of the API (the ordinal + 1); the order of the constants
 * gives the bits of the home feed's type filter.
 */
public enum OfferType {
	CODE_PROMO(1, "Promo code"),
	BON_PLAN(2, "Good deal"),
	CARTE_CADEAU(3, "Gift card"),
	SOLDES(4, "Sales"),
	DESTOCKAGE(5, "Clearance"),
	VENTE_PRIVEE(6, "Private sale"),
	VENTE_FLASH(7, "Flash sale"),
	JEU_CONCOURS(8, "Contest");

	/**
	 * The display name: the string resource "offer_type_<constant in lower case>" when the app
	 * has one, else the default label.
	 */
	public static class Name {
		private final OfferType type;

		Name(OfferType type) {
			this.type = type;
		}

		public String localize(ContextContainer contextContainer) {
			Context context = contextContainer.getApplicationContext();
			int resId = context.getResources().getIdentifier("offer_type_" + type.name().toLowerCase(java.util.Locale.US),
					"string", context.getPackageName());
			return (resId == 0 ? type.label : context.getString(resId));
		}
	}

	private final int id;
	private final String label;

	OfferType(int id, String label) {
		this.id = id;
		this.label = label;
	}

	public int getId() {
		return id;
	}

	public Name getName() {
		return new Name(this);
	}

	/** Null for an unknown id. */
	public static OfferType getOfferType(int id) {
		for (OfferType type : values()) {
			if (type.id == id) {
				return type;
			}
		}
		return null;
	}
}
