/*
 * Is one of several requests ShopFragment starts together, each filling in one shop item from
 * category data. Every callback lowers the fragment's shared pendingCount by one, on success or
 * failure. Whichever callback brings the count to zero binds the parent item, so the parent is
 * drawn once, after all its children have settled. Items with no usable category are removed from
 * the shared shopItems list before that happens.
 */
package app.shop;

import network.ApiError;

import network.ApiCallback;

import com.calvitec.calvitec.models.product.ProductCategory;
import com.calvitec.calvitec.models.shop.BBXShopItem;
import com.calvitec.calvitec.models.v2.CatalogCategoryItem;
import com.calvitec.calvitec.models.v2.CatalogCategorySection;

import java.util.ArrayList;


/**
 * A callback that receives the category data for a shop item. It sets the item's title and description from the
 * matching category and adds a sub item, with its own sub items, for each of the category's children. The item is
 * removed when no matching category is found.
 */

public class CategoryCallback extends ApiCallback<ProductCategory> {
    final CatalogCategoryItem categoryItem;
    final BBXShopItem shopItem;
    final CatalogCategorySection section;
    final ArrayList<BBXShopItem> shopItems;
    final BBXShopItem parentItem;
    final ShopFragment fragment;

    public CategoryCallback(final ShopFragment fragment, final CatalogCategoryItem categoryItem, final BBXShopItem shopItem, final CatalogCategorySection section, final ArrayList<BBXShopItem> shopItems, final BBXShopItem parentItem) {
        super();
        this.fragment = fragment;
        this.categoryItem = categoryItem;
        this.shopItem = shopItem;
        this.section = section;
        this.shopItems = shopItems;
        this.parentItem = parentItem;
    }

    @Override
    public void failure(ApiError error) {
        // just remove the category that isn't loading
        fragment.pendingCount--;
        // The failing item is removed from the shared list so the parent is bound without it.
        shopItems.remove(shopItem);

        // Only the last outstanding request, whether it succeeded or failed, binds the parent.
        if (fragment.pendingCount == 0) {
            ShopFragment.bindShopItem(fragment, parentItem);
        }
    }

    @Override
    public void success(ProductCategory responseData, retrofit2.Response response) {

        // The response is searched for the category whose id matches this item, since it may hold
        // more than the one requested.
        ProductCategory equivalentCategory = fragment.findCategoryById(categoryItem.getCategoryID(), responseData);

        // An item is kept only when a matching category with a non-empty title is found; otherwise
        // it is removed in the else branch.
        if (equivalentCategory != null && !equivalentCategory.getTitle().isEmpty()) {
            shopItem.setTitle(equivalentCategory.getTitle());

            // Featured categories keep the title from the catalog item instead of the category's
            // own title.
            if (section.getType().equals("featured_categories")) {
                shopItem.setTitle(categoryItem.getTitle());
            }

            if (equivalentCategory.getChildren() != null) {
                // Copies two levels of children: each child becomes a sub item, and its own
                // children become that sub item's items. Anything deeper is not copied.
                for (ProductCategory cat : equivalentCategory.getChildren()) {
                    BBXShopItem child_item = new BBXShopItem();
                    child_item.setTitle(cat.getTitle());
                    child_item.setUrl(cat.getSlug());
                    child_item.setIdentifier(cat.getCategoryId());

                    ArrayList<BBXShopItem> sub_items = new ArrayList<BBXShopItem>();
                    if (cat.getChildren() != null) {
                    for (ProductCategory sub : cat.getChildren()) {
                        BBXShopItem sub_item = new BBXShopItem();
                        sub_item.setTitle(sub.getTitle());
                        sub_item.setUrl(sub.getSlug());
                        sub_item.setIdentifier(sub.getCategoryId());

                        sub_items.add(sub_item);
                    }
                    }

                    child_item.setItems(sub_items);
                    shopItem.getItems().add(child_item);
                }
            }

            // The description is replaced only by non-empty details; otherwise any existing
            // description stays.
            if (equivalentCategory.getDetails() != null && !equivalentCategory.getDetails().isEmpty()) {
                shopItem.setDescription(equivalentCategory.getDetails());
            }
        } else {
            shopItems.remove(shopItem);
        }

        // The count drops only after the item has been filled or removed, so binding sees the
        // final list.
        fragment.pendingCount--;
        if (fragment.pendingCount == 0) {
            ShopFragment.bindShopItem(fragment, parentItem);
        }
    }
}
