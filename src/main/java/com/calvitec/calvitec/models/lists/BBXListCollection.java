/*
 * Holds a user's lists plus a lazily built index from product id to the ids of lists that contain
 * it, so membership checks avoid scanning items. hashProducts builds the index on the first query
 * or edit, and addProduct and removeProduct then change both the list items and the index to keep
 * them in step. setLists leaves any existing index in place, so the index is only rebuilt by an
 * explicit hashProducts call. Every method returns early or false while the lists are null.
 */
package com.calvitec.calvitec.models.lists;

import java.util.ArrayList;
import java.util.HashMap;

import com.google.gson.annotations.SerializedName;

public class BBXListCollection {

    /**
     * Product id to list ids; null until first built. hashProducts adds a list id again for each
     * repeated item, so an entry may hold duplicates.
     */
    private HashMap<Integer, ArrayList<Integer>>   hashedProducts;

    @SerializedName("lists")
    private ArrayList<BBXList>                     lists;


    /**
     * Appends the item to every list with the matching id, then records the list id in the index
     * even when no list matched; if the BBXListItem constructor rejects the id or type, it returns
     * before the index is touched.
     */
    public void addProduct(int productId, int listId, String productType) {
        if(lists == null)
            return;

        for(BBXList list : getLists()){
            if(list.getListId().equals(listId)){
                try{ // In case they pass in an invalid productId or type
                    list.getItems().add(new BBXListItem(productId, productType));
                } catch (IllegalArgumentException iae){
                    // nothing was added, so the index is left as it is
                    return;
                }
            }
        }

        // When the index is built here, it already includes the item just appended, which is why
        // the contains check below is needed to avoid a second entry.
        if(hashedProducts == null){
            hashProducts();
        }

        ArrayList<Integer> productListIds = hashedProducts.get(productId);
        if(productListIds == null)
            productListIds = new ArrayList<>();

        if(!productListIds.contains(listId))
            productListIds.add(listId);

        hashedProducts.put(productId, productListIds);
    }

    public BBXList getList(int listId) {
        if(lists == null){
            return null;
        }

        for (BBXList list : lists) {
            if (list.getListId().equals(listId)) {
                return list;
            }
        }
        return null;
    }

    public ArrayList<BBXList> getLists() {
        return lists;
    }

    // Map each product id to the ids of the lists containing it
    public void hashProducts(){
        if(lists == null)
            return;

        // Rebuilds from scratch and discards the old index; product 5 appearing twice in list 3
        // yields [3, 3].
        hashedProducts = new HashMap<>();
        for(BBXList list : lists){
            for(BBXListItem item : list.getItems()){
                ArrayList<Integer> productListIds = hashedProducts.get(item.getProductId());
                if(productListIds == null)
                    productListIds = new ArrayList<>();

                productListIds.add(list.getListId());

                hashedProducts.put(item.getProductId(), productListIds);
            }
        }
    }

    /**
     * True only if the index has at least one list id for the product; the index is built on
     * demand first.
     */
    public boolean isInAnyList(int productId) {
        if(lists == null)
            return false;

        if(hashedProducts == null)
            hashProducts();

        ArrayList<Integer> productListIds = hashedProducts.get(productId);
        return productListIds != null && productListIds.size() > 0;
    }

    public boolean isInList(int listId, int productId) {
        if(lists == null)
            return false;

        if(hashedProducts == null)
            hashProducts();

        ArrayList<Integer> productListIds = hashedProducts.get(productId);
        return productListIds != null && productListIds.contains(listId);
    }

    /**
     * Removes every item with this product id from the matching list, then strips the list id from
     * the index entry.
     */
    public void removeProduct(int productId, int listId, String productType) {
        if(lists == null)
            return;

        for(BBXList list : getLists()){
            if(list.getListId().equals(listId)){
                int size = list.getItems().size();
                for(int i = size - 1; i >= 0; i--){
                    if(list.getItems().get(i).getProductId().equals(productId)){
                        list.getItems().remove(i);
                    }
                }
            }
        }

        if(hashedProducts == null){
            hashProducts();
        }

        ArrayList<Integer> productListIds = hashedProducts.get(productId);
        if(productListIds == null)
            return;

        // Loops because hashProducts can store the same list id more than once; Integer.valueOf
        // makes this call remove(Object) rather than remove(int index).
        while(productListIds.contains(listId))
            productListIds.remove(Integer.valueOf(listId));

        hashedProducts.put(productId, productListIds);
    }



    // Setter
    public void setLists(ArrayList<BBXList> lists) {
        this.lists = lists;
    }
}
