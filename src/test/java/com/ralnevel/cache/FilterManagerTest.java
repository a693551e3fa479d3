/*
 * Checks that FilterManager takes tag ids from the selected categories, and that only a selection
 * applied with persistence is read back by a new instance. nextStart builds every instance by
 * reflection, and each instance is treated as a fresh app start that reads only what was stored.
 * category parses a CloudCategory from JSON through the cache parser. selection pairs one category
 * item with one offer-type item. The tests apply a selection, read the counts, tags and coupon
 * types, then build a new instance to see what survived.
 */
package com.ralnevel.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.calvavik.api.v2.common.model.CloudCategory;
import com.calvavik.api.v2.common.model.submodel.OfferType;
import com.calvavik.api.v2.main.json.ParsingManagerJson;
import com.calvavik.api.v2.main.json.ParsingMode;
import com.calvavik.iosadapters.android.content.ContextContainer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Constructor;
import java.util.HashSet;
import java.util.Set;

/**
 * The home filter's selection as FilterManager keeps it: categories bring their tags, and only a
 * persisted selection is there when the app starts again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FilterManagerTest {

    private final ContextContainer cc = new ContextContainer(RuntimeEnvironment.getApplication());

    /** A FilterManager as the next start of the app builds it, from what is stored. */
    private FilterManager nextStart() throws Exception {
        // The ContextContainer constructor is reached by reflection, and setAccessible lets the
        // test call it even when it is not public.
        Constructor<FilterManager> constructor = FilterManager.class.getDeclaredConstructor(ContextContainer.class);
        constructor.setAccessible(true);
        return constructor.newInstance(cc);
    }

    private static CloudCategory category(int id, String... tags) throws Exception {
        // id_category, name and tags_ids are the keys the CACHE mode parses into the category. For
        // example, category(7, "tag-a", "tag-b") yields a category whose tags getTagIds later
        // returns as {tag-a, tag-b}.
        JSONObject json = new JSONObject().put("id_category", id).put("name", "Category " + id)
                .put("tags_ids", new org.json.JSONArray(tags));
        CloudCategory category = new CloudCategory();
        ParsingManagerJson.unserializeObject(ParsingMode.CACHE, json, category);
        return category;
    }

    private Set<FilterItem> selection(CloudCategory category, OfferType type) {
        Set<FilterItem> selected = new HashSet<>();
        selected.add(new CategoryFilterItem(category));
        // The offer-type item gets a null first argument. The two items make up the selection
        // count of 2 asserted below.
        selected.add(new OfferTypeFilterItem(null, type, cc));
        return selected;
    }

    @Test
    public void aPersistedSelectionIsThereAtTheNextStart() throws Exception {
        CloudCategory fashion = category(7, "tag-a", "tag-b");
        FilterManager manager = nextStart();
        // true asks for persistence, so the next nextStart() instance reads this selection back.
        manager.applySelection(selection(fashion, OfferType.BON_PLAN), true);

        assertEquals(2, manager.getSelectionCount());
        assertEquals(Set.of("tag-a", "tag-b"), manager.getTagIds());

        FilterManager restarted = nextStart();
        assertEquals(Set.of(OfferType.BON_PLAN), restarted.getCouponTypes());
        assertEquals(Set.of("tag-a", "tag-b"), restarted.getTagIds());
        // Only the selected category is kept: category 8 and the null entry are dropped, leaving
        // {fashion}. The restored category must be equal to the parsed one, or the sets would
        // differ.
        assertEquals(Set.of(fashion), restarted.filterCategories(new CloudCategory[]{category(8), fashion, null}));
        assertEquals(2, restarted.getSelectionCount());

        // Signing out clears what is stored, not the selection in use.
        restarted.clearPersistedFilters();
        // Clearing touches only storage: this instance still counts 2, and a fresh one finds
        // nothing and reports 0.
        assertEquals(2, restarted.getSelectionCount());
        assertEquals(0, nextStart().getSelectionCount());
    }

    @Test
    public void aSelectionNotPersistedLastsOnlyInMemory() throws Exception {
        FilterManager manager = nextStart();
        // false keeps the selection out of storage. This instance still reports tag-c, while fresh
        // instances see no tags and no coupon types.
        manager.applySelection(selection(category(3, "tag-c"), OfferType.BON_PLAN), false);

        assertEquals(Set.of("tag-c"), manager.getTagIds());
        assertTrue(nextStart().getTagIds().isEmpty());
        assertTrue(nextStart().getCouponTypes().isEmpty());
    }
}
