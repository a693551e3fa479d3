/*
 * Keeps an ordered list of recent search strings under a non-empty id and stores it as a JSON
 * cache record. Every text that is added, looked up or removed by value first goes through
 * cleanSearchText, so all three compare the same cleaned form. Adding drops an earlier equal entry
 * first, which moves a repeated search instead of duplicating it. All access to the list runs
 * under the instance lock, and the cache methods write and read an object with an "id" string and
 * a "searches" array.
 */
package com.calvavik.api.v2.ralnevel.model;

import com.calvavik.api.v2.main.json.IJsonCacheableModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentSearchesKeeper implements IJsonCacheableModel {

    private String id;
    /**
     * A LinkedList, so the head insert used by addToTop and removal by value don't shift an array;
     * index 0 is where addToTop puts new searches.
     */
    private List<String> searches;

    @SuppressWarnings("unused")
    private RecentSearchesKeeper() {
        // The public constructor reaches this through this(), so the list exists before the id
        // check runs; without it every list method would hit a null list.
        searches = new LinkedList<>();
    }

    // ------------------ instance ------------------

    /**
     * Creates a keeper identified by the given id.
     * @param id id of the object, must not be null or empty
     */
    public RecentSearchesKeeper(String id) {
        this();
        if (id == null || id.equals("")) {
            throw new IllegalArgumentException();
        }
        this.id = id;
    }

    /**
     * Cleans some text for recent search list.
     * @param text string to be cleaned
     * @return text cleaned, or null if string is null
     */
    public static String cleanSearchText(String text) {
        if (text == null) {
            return null;
        }
        if (text.equals("")) {
            return "";
        }
        // Collapses each run of spaces into one, so at most one space is left at each end; only
        // the space character is touched, not tabs. Example: "  new   york " becomes " new york ",
        // then "new york " and finally "new york".
        text = text.replaceAll(" +", " ");
        if (text.equals("")) {
            return "";
        }
        // A text of only spaces, such as "   ", became " " above and turns empty here, which the
        // next check returns.
        if (text.charAt(0) == ' ') {
            text = text.substring(1);
        }
        if (text.equals("")) {
            return "";
        }
        int lastIndex = text.length() - 1;
        if (text.charAt(lastIndex) == ' ') {
            text = text.substring(0, lastIndex);
        }
        return text;
    }

    public synchronized void addRecentSearch(String searchString, boolean addToTop) {
        if (searchString == null) {
            return;
        }
        if (searchString.equals("")) {
            return;
        }
        searchString = cleanSearchText(searchString);
        // Text made only of spaces cleans to empty and is ignored.
        if (searchString.isEmpty()) {
            return;
        }

        this.searches.remove(searchString); // remove older occurrence
        // remove(Object) drops the first equal entry, so adding "pizza" to the top of [a, pizza,
        // b] gives [pizza, a, b].
        if (addToTop) {
            this.searches.add(0, searchString);
        } else {
            this.searches.add(searchString);
        }
    }

    public synchronized void clearRecentSearches() {
        this.searches.clear();
    }

    @Override
    public final boolean equals(Object object) {
        if (object == null) {
            return false;
        }

        // Equality rests only on the exact class and the id, so two keepers with the same id but
        // different searches are equal.
        if (!getClass().equals(object.getClass())) {
            return false;
        }

        Object id1 = this.getIdentifier();
        Object id2 = ((IJsonCacheableModel) object).getIdentifier();
        if (!(id1.getClass().equals(id2.getClass()))) {
            return false;
        }

        if (!id1.equals(id2)) {
            return false;
        }

        return true;
    }

    @Override
    public Object getIdentifier() {
        return this.id;
    }

    public synchronized String getRecentSearch(int index) {
        if (index < 0) {
            return null;
        }
        if (index >= this.searches.size()) {
            return null;
        }
        return this.searches.get(index);
    }

    public synchronized List<String> getRecentSearches() {
        // The copy is made under the lock, so callers can iterate or change it without touching
        // the stored list.
        return new ArrayList<>(this.searches);
    }

    public synchronized int getRecentSearchesCount() {
        return this.searches.size();
    }

    public synchronized boolean hasRecentSearch(String searchString) {
        if (searchString == null) {
            return false;
        }
        // Cleans the query the same way as addRecentSearch, so "  pizza " finds a stored "pizza".
        searchString = cleanSearchText(searchString);
        return this.searches.contains(searchString);
    }

    public synchronized boolean hasRecentSearches() {
        return !this.searches.isEmpty();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        Object id = this.getIdentifier();
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        // Mixes in the id's class as well as its value, in line with equals, which also requires
        // equal id classes.
        result = prime * result + ((id == null) ? 0 : id.getClass() == null ? 0 : id.getClass().hashCode());
        return result;
    }

    @Override
    public boolean isModelValidAfterParsing() {
        return true;
    }

    public synchronized void removeRecentSearch(int index) {
        // Out-of-range indexes are ignored instead of throwing.
        if (index < 0) {
            return;
        }
        if (index >= this.searches.size()) {
            return;
        }
        this.searches.remove(index);
    }

    public synchronized void removeRecentSearch(String searchString) {
        if (searchString == null) {
            return;
        }
        searchString = cleanSearchText(searchString);
        this.searches.remove(searchString);
    }

    // ------------------ SERIALIZATION ------------------

    @Override
    public String serializeToCacheData() throws JSONException {

        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();

        // Id and entries are copied under the lock so the record reflects one consistent state;
        // building the string afterwards keeps the lock short.
        synchronized (this) {
            json.put("id", this.id);
            for (String searchString : this.searches) {
                array.put(searchString);
            }
        }

        json.put("searches", array);

        return json.toString();
    }

    @Override
    public void unserializeFromCacheData(String data) throws JSONException {

        List<String> unserializedSearches = new ArrayList<>();
        String unserializedId = null;

        // The fields are replaced only once the whole record has been read; a parsing failure
        // leaves them as they were.
        JSONObject json = new JSONObject(data);
        String id = json.getString("id");
        if (id == null) {
            throw new IllegalStateException("id is null when unserializing from SQL");
        }
        unserializedId = id;

        JSONArray array = json.getJSONArray("searches");
        if (array == null) {
            throw new IllegalStateException("searches is null when unserializing from SQL");
        }

        int lenArray = array.length();
        for (int i = 0 ; i < lenArray ; i++) {
            // Entries are kept as read, without passing through cleanSearchText.
            String searchString = array.getString(i);
            if (searchString != null) {
                unserializedSearches.add(searchString);
            }
        }

        // Id and list are replaced together under the lock, so readers never see the new id with
        // the old searches.
        synchronized (this) {
            this.id = unserializedId;
            this.searches.clear();
            this.searches.addAll(unserializedSearches);
        }

    }

}
