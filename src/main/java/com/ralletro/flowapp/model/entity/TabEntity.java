package com.ralletro.flowapp.model.entity;

/**
 * One bottom tab: its title and the icon URLs for the selected and unselected state.
 */
public class TabEntity {
    private String mTitle;
    private String mSelectIconUrl;
    private String mUnSelectIconUrl;

    /**
     * All three values are fixed here; no setter changes them.
     */
    public TabEntity(String title, String selectIconUrl, String unSelectIconUrl) {
        mTitle = title;
        mSelectIconUrl = selectIconUrl;
        mUnSelectIconUrl = unSelectIconUrl;
    }

    /**
     * TabBarAdapter also uses this as the pager's page title.
     */
    public String getTabTitle() {
        return mTitle;
    }

    public String getSelectIconUrl() {
        return mSelectIconUrl;
    }

    public String getUnSelectIconUrl() {
        return mUnSelectIconUrl;
    }
}
