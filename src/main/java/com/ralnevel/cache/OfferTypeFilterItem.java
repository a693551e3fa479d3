/*
 * Filter item wrapping an offer type, whose label is the type's name localized with the context
 * given at construction; the id is passed through unchanged.
 */
package com.ralnevel.cache;

import com.calvavik.api.v2.common.model.submodel.OfferType;
import com.calvavik.iosadapters.android.content.ContextContainer;

public class OfferTypeFilterItem extends FilterItem<OfferType> {
    private ContextContainer context;

    public OfferTypeFilterItem(Integer id, OfferType type, ContextContainer context) {
        super(id, type);
        this.context = context;
    }

    @Override
    public String getLabel() {
        return getValue().getName().localize(context);
    }
}
