/*
 * Process-wide holder of the selected filter (offer types, category ids and tag ids), backed by a
 * preference store. The sets are loaded once when the single instance is created, replaced by
 * applySelection and written back either there or through saveAllFilters. Two boolean flags in the
 * same store record whether the confirm and login dialogs were shown; clearing filters resets the
 * confirm flag and saving all filters resets the login flag.
 */
package com.ralnevel.cache;

import androidx.annotation.NonNull;

import com.calvavik.api.v2.common.model.CloudCategory;
import com.calvavik.api.v2.common.model.submodel.OfferType;
import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.utils_common.ErrorLogger;
import com.calvavik.utils_common.PreferenceStore;

import java.util.HashSet;
import java.util.Set;

public final class FilterManager {
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile FilterManager instance;

    private Set<OfferType> couponTypes = new HashSet<>();
    private Set<Integer> categoryIds = new HashSet<>();
    private Set<String> tagIds = new HashSet<>();

    private final ContextContainer container;

    private void clearCategoryIds() {
        PreferenceStore.of(container).remove("filter_cloud_category_ids");
    }

    private void clearCouponTypes() {
        PreferenceStore.of(container).remove("filter_coupon_types");
    }

    private void clearConfirmDialog() {
        PreferenceStore.of(container).remove("filter_dialog_confirm");
    }

    private void clearLoginDialog() {
        PreferenceStore.of(container).remove("filter_dialog_login");
    }

    private void clearTagIds() {
        PreferenceStore.of(container).remove("filter_tags_ids");
    }

    /**
     * Only the first call's container is used; later calls return the existing instance and ignore
     * their argument, and a null container on that first call throws IllegalArgumentException.
     */
    public static FilterManager getInstance(ContextContainer container) {
        if (instance == null) {
            synchronized (FilterManager.class) {
                if (instance == null) {
                    instance = new FilterManager(container);
                }
            }
        }
        return instance;
    }

    private FilterManager(ContextContainer container) {
        if (container == null) throw new IllegalArgumentException();

        this.container = container;
        loadCouponTypes();
        loadCategoryIds();
        loadTagIds();
    }

    private void loadCategoryIds() {
        categoryIds = new HashSet<>();
        // Ids are stored as strings; an entry that does not parse as an integer is logged and
        // dropped, so one bad value does not lose the rest.
        Set<String> categories = PreferenceStore.of(container).getStringSet("filter_cloud_category_ids", new HashSet<String>());
        for (String id : categories) {
            try {
                categoryIds.add(Integer.valueOf(id));
            } catch (NumberFormatException e) {
                ErrorLogger.logException(this, e);
            }
        }
    }

    private void loadCouponTypes() {
        Set<String> types = PreferenceStore.of(container).getStringSet("filter_coupon_types", new HashSet<String>());
        for (String value : types) {
            int id;
            try {
                // Entries that are not numbers, or whose number maps to no offer type, are skipped
                // without logging.
                id = Integer.parseInt(value);
            } catch (Exception e) {
                continue;
            }
            OfferType type = OfferType.getOfferType(id);
            if (type == null) continue;
            couponTypes.add(type);
        }
    }

    private void loadTagIds() {
        tagIds = PreferenceStore.of(container).getStringSet("filter_tags_ids", new HashSet<String>());
    }

    private void saveCategoryIds() {
        // Converted back to decimal strings so loadCategoryIds can parse them again.
        Set<String> categories = new HashSet<>(categoryIds.size());
        for (Integer id : categoryIds) {
            categories.add(String.valueOf(id.intValue()));
        }
        PreferenceStore.of(container).putStringSet("filter_cloud_category_ids", categories);
    }

    private void saveCouponTypes() {
        Set<String> types = new HashSet<>();
        for (OfferType type : couponTypes) {
            // Types are stored by their numeric id, which loadCouponTypes maps back through
            // OfferType.getOfferType.
            types.add(Integer.toString(type.getId()));
        }
        PreferenceStore.of(container).putStringSet("filter_coupon_types", types);
    }

    private void saveTagIds() {
        PreferenceStore.of(container).putStringSet("filter_tags_ids", tagIds);
    }

    /**
     * Returns the non-null categories from the array whose id is among the selected ids; a null
     * array throws IllegalArgumentException.
     */
    public Set<CloudCategory> filterCategories(CloudCategory[] categories) {
        if (categories == null) throw new IllegalArgumentException();

        Set<CloudCategory> result = new HashSet<>(categoryIds.size());

        for (CloudCategory category : categories) {
            if (category != null && categoryIds.contains(category.getCategoryId())) {
                result.add(category);
            }
        }

        return result;
    }

    public Set<OfferType> getCouponTypes() {
        // Returns copies so callers cannot change the manager's own sets.
        return new HashSet<>(couponTypes);
    }

    public Set<String> getTagIds() {
        return new HashSet<>(tagIds);
    }

    public int getSelectionCount() {
        // Tag ids are not counted; for example two offer types and three categories give 5,
        // however many tags those categories carry.
        return couponTypes.size() + categoryIds.size();
    }

    public boolean isConfirmDialogShown() {
        return PreferenceStore.of(container).getBoolean("filter_dialog_confirm", false);
    }

    public boolean isLoginDialogShown() {
        return PreferenceStore.of(container).getBoolean("filter_dialog_login", false);
    }

    public void clearPersistedFilters() {
        clearCouponTypes();
        clearCategoryIds();
        clearTagIds();
        clearConfirmDialog();
    }

    public void saveAllFilters() {
        saveCouponTypes();
        saveCategoryIds();
        saveTagIds();
        clearLoginDialog();
    }

    public void markConfirmDialogShown() {
        PreferenceStore.of(container).putBoolean("filter_dialog_confirm", true);
    }

    public void markLoginDialogShown() {
        PreferenceStore.of(container).putBoolean("filter_dialog_login", true);
    }

    public void applySelection(@NonNull Set<FilterItem> selected, boolean persist) {
        // All three sets are cleared first, so the call replaces the selection rather than adding
        // to it; an empty set clears every filter.
        categoryIds.clear();
        tagIds.clear();
        couponTypes.clear();

        // A category also brings in its tags; any other item is an offer type
        for (FilterItem filterItem : selected) {
            Object value = filterItem.getValue();
            if (value instanceof CloudCategory) {
                CloudCategory category = (CloudCategory) value;
                categoryIds.add(category.getCategoryId());
                Set<String> tagIds = category.getTagsIds();
                if (tagIds != null) {
                    this.tagIds.addAll(tagIds);
                }
            } else {
                // The selection must hold only category and offer-type items, since any other
                // value is cast to OfferType here.
                couponTypes.add((OfferType) filterItem.getValue());
            }
        }

        // Without persist the change lives only in memory until saveAllFilters runs; persisting
        // here writes the three sets but leaves the dialog flags alone.
        if (persist) {
            saveCouponTypes();
            saveCategoryIds();
            saveTagIds();
        }
    }
}
