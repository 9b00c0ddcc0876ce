/*
 * Read-only holder for one main-menu row. All four values are set once in the constructor, and
 * nothing in the class changes them afterwards.
 */
package com.belmebex.fline.utils;

/**
 * One row of the main menu: title, optional summary (null selects the single-line layout), and
 * the icon and action image resource ids.
 */
public class ItemDataRecyclerViewMenu {
    private String title;
    private String summary;
    /**
     * Holds an int resource id rather than a string; the same holds for actionUrl.
     */
    private int iconUrl;
    private int actionUrl;

    public ItemDataRecyclerViewMenu(String title, String summary, int iconUrl, int actionUrl) {
        this.title = title;
        this.summary = summary;
        this.iconUrl = iconUrl;
        this.actionUrl = actionUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public int getIconUrl() {
        return iconUrl;
    }

    public int getActionUrl() {
        return actionUrl;
    }
}
