package com.calvitec.calvitec.models.v2;

import com.calvitec.calvitec.models.shop.BBXShopItem;

import com.google.gson.annotations.SerializedName;

/**
 * A brand of the full brands list (products/v2/brands/).
 */
public class BBXBrandV2 {

    @SerializedName("id")
    private Integer id;

    @SerializedName("name")
    private String name;

    @SerializedName("slug")
    private String slug;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    /**
     * A shop tree entry of type "brand" for this brand, with no child items.
     */
    public BBXShopItem toShopItem() {
        BBXShopItem item = new BBXShopItem();
        item.setType("brand");
        item.setIdentifier(id);
        item.setTitle(name);
        item.setUrl(slug);
        return item;
    }
}
