/*
 * Maps a saved list from JSON through Gson annotations and lazily attaches Product objects to its
 * items through ProductCache. getItems prunes the stored items in place, dropping any whose loaded
 * product has no cart availability, so callers and the collection's index all see the same
 * shrinking list. loadFirstProduct fetches one product and shares it with every item carrying that
 * id, while loadAllProducts starts a separate fetch per item; both expect items to have been set.
 * getImage only sees products already loaded by one of these paths.
 */
package com.calvitec.calvitec.models.lists;

import com.calvitec.calvitec.models.general.BBXImage;
import com.calvitec.calvitec.models.product.Product;

import java.util.ArrayList;

import app.api.ProductCache;

import network.ApiCallback;
import network.ApiError;

import retrofit2.Response;

import com.google.gson.annotations.SerializedName;

public class BBXList {

    @SerializedName("color")
    private String                 color;

    @SerializedName("created_at")
    private String                 createdAt;

    @SerializedName("is_locked")
    private boolean                isLocked;

    @SerializedName("is_system")
    private boolean                isSystem;

    @SerializedName("items")
    private ArrayList<BBXListItem> items;

    @SerializedName("description")
    private String                 listDescription;

    @SerializedName("id")
    private Integer                listId;

    @SerializedName("moderation_status")
    private String                 moderationStatus;

    @SerializedName("sharing_code")
    private String                 sharingCode;

    @SerializedName("status")
    private String                 status;

    @SerializedName("name")
    private String                 title;

    @SerializedName("updated_at")
    private String                 updatedAt;



    public String getColor() {
        return color;
    }


    public String getCreatedAt() {
        return createdAt;
    }


    // Get the first image of the first loaded product in the list that has one
    public BBXImage getImage() {

        if (items == null) {
            return null;
        }

        // Items whose product has not been fetched yet are skipped, so the result depends on which
        // products have loaded; the method returns null when none has an image.
        for (BBXListItem item : items) {
            if (item.getProduct() != null && item.getProduct().getSimpleImages().size() > 0) {
                return item.getProduct().getSimpleImages().get(0);
            }
        }

        return null;
    }

    public ArrayList<BBXListItem> getItems() {
        if (items == null) {
            return items;
        }

        // Remove any items with unavailable products
        for (int i = items.size() - 1; i >= 0; i--) {
            BBXListItem item = items.get(i);

            if (item.getProduct() != null && item.getProduct().getCartAvailability() == Product.Availability.NONE) {
                // Walking from the end means remove(i) only shifts elements already visited, so no
                // item is skipped; items whose product is not yet loaded are kept because
                // availability is unknown.
                items.remove(i);
            }
        }

        return items;
    }


    public String getLinkPath() {
        try {
            // A null id or sharing code is concatenated as the text "null"; for example, id 12 and
            // code "abc" give "/lists/12/abc".
            return "/lists" + "/" + listId + "/" + sharingCode;
        } catch(Exception e) {
            return null;
        }
    }


    public String getListDescription() {
        return listDescription;
    }


    public Integer getListId() {
        return listId;
    }


    public String getModerationStatus() {
        return moderationStatus;
    }


    public String getSharingCode() {
        return sharingCode;
    }


    public String getStatus() {
        return status;
    }


    public String getTitle() {
        return title;
    }


    public String getUpdatedAt() {
        return updatedAt;
    }


    public boolean isLocked() {
        return isLocked;
    }


    public boolean isSystem() {
        return isSystem;
    }

    /**
     * Starts one fetch per item that lacks a product; if such an item has a null product id,
     * loadProduct throws and the items after it are not started.
     */
    public void loadAllProducts() throws IllegalArgumentException {
        for (BBXListItem item : items) {
            if (item.getProduct() == null) {
                item.loadProduct();
            }
        }
    }

    public void loadFirstProduct(final ApiCallback<Product> callback) {

        // An empty list reports failure with a null error. If there are items but none has a
        // product id, failure is also reported with a null error.
        if (items.size() > 0) {
            // Find the first item that has a product id
            Integer productId = null;
            // Stops at the first non-null id; for example, ids [null, 7, 9] select 7, and all-null
            // ids leave productId null for the else branch below.
            for (int i = 0; i < items.size(); i++) {
                productId = items.get(i).getProductId();
                if (productId != null) {
                    break;
                }
            }

            // Fetch that product and attach it to the matching items
            if (productId != null) {
                ProductCache.fetchProduct(productId, new ApiCallback<Product>() {
                    @Override
                    public void failure(ApiError error) {
                        callback.failure(error);
                    }

                    @Override
                    public void success(Product product, Response response) {
                        // Matches by the fetched product's id, so repeated entries of the same
                        // product all receive the same Product instance before the caller's
                        // callback runs.
                        for (BBXListItem item : items) {
                            if (item.getProductId() != null && item.getProductId().equals(product.getProductId())) {
                                item.setProduct(product);
                            }
                        }
                        callback.success(product, response);
                    }
                });
            } else {
                callback.failure(null);
            }
        } else {
            callback.failure(null);
        }
    }

    public void removeItem(int productId) {
        if (items == null) {
            return;
        }
        // Removes every item with that id, scanning backward so removals do not shift items not
        // yet checked.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getProductId().equals(productId)) {
                items.remove(i);
            }
        }
    }


    // Setters


    public void setColor(String color) {
        this.color = color;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setIsLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    public void setIsSystem(boolean isSystem) {
        this.isSystem = isSystem;
    }

    public void setItems(ArrayList<BBXListItem> items) {
        // Stores the given list itself, not a copy, so getItems and removeItem change the caller's
        // list.
        this.items = items;
    }

    public void setListDescription(String listDescription) {
        this.listDescription = listDescription;
    }

    public void setListId(Integer listId) {
        this.listId = listId;
    }

    public void setModerationStatus(String moderationStatus) {
        this.moderationStatus = moderationStatus;
    }

    public void setSharingCode(String sharingCode) {
        this.sharingCode = sharingCode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

}
