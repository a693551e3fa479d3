/*
 * Wraps an integer tag ID in a value object whose equality and hash depend only on that ID.
 * Helpers convert between Integer ID sets, tag filter items and key sets.
 */
package com.ralnevel.ui.screens.filter.filter_merchant;

import com.ralnevel.cache.FilterItem;
import com.calvavik.api.v2.common.model.CloudTag;

import java.util.HashSet;
import java.util.Set;

public class TagFilterKey {
    public final int tagId;

    public TagFilterKey(int id) {
        this.tagId = id;
    }

    public static Set<Integer> toIdSet(Set<TagFilterKey> keys) {
        Set<Integer> ids = new HashSet<>();
        for (TagFilterKey key : keys) {
            ids.add(key.tagId);
        }
        return ids;
    }

    public static TagFilterKey fromTagItem(FilterItem<CloudTag> item) {
        return new TagFilterKey(item.getValue().getTagId());
    }

    /**
     * Duplicate IDs collapse into one key; a null element in idSet throws NullPointerException
     * when unboxed to int.
     */
    public static Set<TagFilterKey> fromIdSet(Set<Integer> idSet) {
        Set<TagFilterKey> keys = new HashSet<>();
        for (int id : idSet) {
            keys.add(new TagFilterKey(id));
        }
        return keys;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TagFilterKey)) return false;

        TagFilterKey that = (TagFilterKey) o;

        return tagId == that.tagId;
    }

    @Override
    public int hashCode() {
        // The ID itself is the hash, consistent with equals comparing only tagId.
        return tagId;
    }
}
