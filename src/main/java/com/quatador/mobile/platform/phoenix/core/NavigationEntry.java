/*
 * Turns a navigation JSON document into a flat list for display. parseGroups reads the "groups"
 * array into Sections, each holding parsed SectionItems, then buildEntries flattens them in order:
 * each section contributes a header entry followed by one item entry per item. For example, groups
 * [{"title":"A","items":[x,y]}] becomes [header A, item x, item y]. Every entry has exactly one of
 * header or item set.
 */
package com.quatador.mobile.platform.phoenix.core;

import androidx.annotation.VisibleForTesting;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A NavigationEntry holds either an EntryHeader or an EntryItem.
 */
class NavigationEntry {
    /**
     * In entries built by buildEntries exactly one of header and item is non-null; the other is
     * set to null explicitly.
     */
    EntryHeader header;
    EntryItem item;

    // Instances are created only by buildEntries
    private NavigationEntry() { }

    /**
     * Carries only a title; its title is set through the static setter because the field is
     * private.
     */
    static class EntryHeader {
        private String title;

        static void setTitle(EntryHeader header, String title) {
            header.title = title;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Copied field by field from a SectionItem so callers of the outer class never see the private
     * parsing type.
     */
    static class EntryItem {
        private String title;
        private String description;
        private String href;
        private String authLevel;
        private boolean openInBrowser;

        static void setAuthLevel(EntryItem item, String authLevel) {
            item.authLevel = authLevel;
        }

        static void setDescription(EntryItem item, String description) {
            item.description = description;
        }

        static void setHref(EntryItem item, String href) {
            item.href = href;
        }

        static void setOpenInBrowser(EntryItem item, boolean openInBrowser) {
            item.openInBrowser = openInBrowser;
        }

        static void setTitle(EntryItem item, String title) {
            item.title = title;
        }

        public String getAuthLevel() {
            return authLevel;
        }

        public String getTitle() {
            return title;
        }

        public String getHref() {
            return href;
        }

        public boolean isOpenInBrowser() {
            return openInBrowser;
        }
    }

    static List<NavigationEntry> parseGroups(JSONObject groupsJSON) throws JSONException {
        // getJSONArray throws JSONException when "groups" is missing or not an array, so the whole
        // parse fails rather than returning an empty list.
        List<Section> sections = Section.parseSections(groupsJSON.getJSONArray("groups"));
        return buildEntries(sections);
    }

    @VisibleForTesting
    static List<NavigationEntry> buildEntries(List<Section> sections) {
        List<NavigationEntry> entries = new ArrayList<>();

        //
        // Create an entry for every group and each item in the group.
        //
        for (Section section : sections) {
            String sectionTitle = section.getTitle();

            List<SectionItem> items = section.getItems();

            // Sections from parseSections always have a non-null title (at least ""), so through
            // parseGroups every section yields a header, possibly with an empty title.
            if (sectionTitle != null) {
                NavigationEntry entry = new NavigationEntry();

                //
                // The title of the section becomes a header entry
                //
                entry.header = new EntryHeader();
                EntryHeader.setTitle(entry.header, sectionTitle);
                entry.item = null;
                entries.add(entry);
            }

            //
            // Add an entry for each item in the group/section
            //
            if (items != null && !items.isEmpty()) {
                for (SectionItem item : items) {
                    NavigationEntry entry = new NavigationEntry();
                    entry.header = null;
                    entry.item = new EntryItem();

                    EntryItem.setTitle(entry.item, item.getTitle());
                    EntryItem.setDescription(entry.item, item.getDescription());
                    EntryItem.setHref(entry.item, item.getHref());
                    EntryItem.setAuthLevel(entry.item, item.getAuthLevel());
                    // getOpenInBrowser returns a boxed Boolean, which is unboxed here into the
                    // primitive field.
                    EntryItem.setOpenInBrowser(entry.item, item.getOpenInBrowser());

                    entries.add(entry);
                }
            }
        }
        return entries;
    }

    /**
     * An item of a navigation group, parsed from JSON.
     */
    private static class SectionItem {

        private String title;
        private String href;
        private String description;
        private String authLevel;
        private boolean openInBrowser;

        /**
         * Returns an empty list for a null array; item order matches the JSON array.
         */
        static List<SectionItem> parseItems(JSONArray itemsArray) throws JSONException {
            List<SectionItem> items = new ArrayList<>();

            if (itemsArray != null) {
                int arrayLen = itemsArray.length();
                for (int itemIndex = 0; itemIndex < arrayLen; itemIndex++) {
                    // getJSONObject throws JSONException when an element is not an object, so one
                    // malformed item aborts the whole groups parse.
                    JSONObject itemObject = itemsArray.getJSONObject(itemIndex);

                    SectionItem item = null;

                    if (itemObject != null ) {
                        item = new SectionItem();
                        // Missing item fields default to "" for strings and false for
                        // openInBrowser, so the getters never return null for a parsed item.
                        item.title = itemObject.optString("title", "");
                        item.description = itemObject.optString("desc", "");
                        item.href = itemObject.optString("href", "");
                        item.authLevel = itemObject.optString("authLevel", "");
                        item.openInBrowser = itemObject.optBoolean("openInBrowser", false);
                    }

                    items.add(item);
                }
            }

            return items;
        }

        public String getAuthLevel() {
            return authLevel;
        }

        public String getDescription() {
            return description;
        }

        public String getHref() {
            return href;
        }

        public Boolean getOpenInBrowser() {
            return openInBrowser;
        }

        public String getTitle() {
            return title;
        }
    }

    private static class Section {
        private String title;
        private List<SectionItem> items;

        /**
         * Returns an empty list for a null array; section order matches the JSON array.
         */
        static List<Section> parseSections(JSONArray groupsArray) throws JSONException {
            List<Section> sections = new ArrayList<>();

            if (groupsArray != null) {
                int arrayLen = groupsArray.length();

                for (int groupIndex = 0; groupIndex < arrayLen; groupIndex++) {
                    JSONObject groupObject = groupsArray.getJSONObject(groupIndex);

                    Section section = null;

                    if (groupObject != null) {
                        section = new Section();
                        section.title = groupObject.optString("title", "");
                        // Each group must carry an "items" array; getJSONArray throws when it is
                        // missing, failing the whole parse.
                        section.items = SectionItem.parseItems(groupObject.getJSONArray("items"));
                        sections.add(section);
                    }
                }
            }

            return sections;
        }

        public List<SectionItem> getItems() {
            return items;
        }

        public String getTitle() {
            return title;
        }
    }
}
