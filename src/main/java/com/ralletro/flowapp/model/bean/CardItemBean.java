/*
 * Gson-mapped card entry that CardBean.getItemList builds for items carrying neither article_id
 * nor album_id.
 */
package com.ralletro.flowapp.model.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

public class CardItemBean implements MultiItemEntity {
    @SerializedName("item_id")
    public Long itemId;

    @SerializedName("card_id")
    public Long cardId;

    @SerializedName("title")
    public String title;

    @SerializedName("sub_title")
    public String subTitle;

    @SerializedName("image")
    public String image;

    @SerializedName("thumbnail")
    public String thumbnail;

    @SerializedName("description")
    public String description;

    @SerializedName("rank")
    public Long rank;

    @SerializedName("target")
    public String target;

    /**
     * View type reported to the list adapter. It stays -1 until setItemType is called, because
     * nothing here derives it from the JSON fields.
     */
    private int itemType = -1;

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
