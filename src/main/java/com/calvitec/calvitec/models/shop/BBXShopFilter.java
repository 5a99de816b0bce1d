/*
 * Describes one filter group: its type, title, default subtitle, options and whether several
 * options may be chosen at once. BBXFilterCollection creates one group per type and reads the
 * selected options back from items. The allowsMultiSelect flag is only stored here; nothing in
 * this class stops several options from being selected.
 */
package com.calvitec.calvitec.models.shop;


import app.helpers.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class BBXShopFilter {
    private boolean allowsMultiSelect;
    private ArrayList<BBXShopFilterOption> items;
    private String subtitle;
    private String title;
    private BBXFilterCollection.FilterType type;

    /**
     * The items list is stored as given, not copied, so selection changes made through it are
     * shared with the caller's list.
     */
    public BBXShopFilter(BBXFilterCollection.FilterType type, String title, String subtitle, ArrayList<BBXShopFilterOption> items, boolean allowsMultiSelect) {
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        this.allowsMultiSelect = allowsMultiSelect;
        this.items = items;
    }

    public boolean allowsMultiSelect() {
        return this.allowsMultiSelect;
    }

    public ArrayList<BBXShopFilterOption> getItems() {
        return this.items;
    }

    // Lists the titles of the selected options, or falls back to the default subtitle
    public String getSubtitle() {
        ArrayList<BBXShopFilterOption> items = this.items;
        if (items != null) {
            String selected = "";
            Iterator<BBXShopFilterOption> iterator = items.iterator();
            while (iterator.hasNext()) {
                BBXShopFilterOption option = iterator.next();
                if (option.isSelected()) {
                    // The separator is added only before the second and later selected titles.
                    // Example: with Alpha and Gamma selected the result is "Alpha, Gamma". With
                    // none selected, or with null items, the result is the stored subtitle.
                    if (selected.length() > 0) {
                        selected = StringUtils.concat(selected, ", ");
                    }
                    selected = new StringBuilder(selected).append(option.getTitle()).toString();
                }
            }
            if (selected.length() > 0) {
                return selected;
            }
        }
        return this.subtitle;
    }

    public String getTitle() {
        return this.title;
    }

    public BBXFilterCollection.FilterType getType() {
        return this.type;
    }

    public void setAllowsMultiSelect(boolean allowsMultiSelect) {
        this.allowsMultiSelect = allowsMultiSelect;
    }

    public void setItems(ArrayList<BBXShopFilterOption> items) {
        this.items = items;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
