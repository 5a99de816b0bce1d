/*
 * Groups products under the box they belong to and filters them by a mode. Callers fill
 * productsByBox and boxesById, both keyed by box id, and then call buildGroups. buildGroups sorts
 * the known boxes newest first and runs filterProducts on each box's products, dropping any box
 * whose filtered list is empty. The mode field is shared state: buildGroups writes it before
 * filtering, and filterProducts reads it together with lists (mode 2) or the FeedbackStatusHolder
 * singleton (mode 1).
 */
package app.api;

import com.calvitec.calvitec.models.boxes.BBXBox;
import com.calvitec.calvitec.models.lists.BBXListCollection;
import com.calvitec.calvitec.models.product.BBXProductItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BoxProductCollector {
    public int mode = 0;
    public Selector selector;
    public BBXListCollection lists;
    public boolean loaded = false;
    public Map<Integer, List<BBXProductItem>> productsByBox =
            new HashMap<Integer, List<BBXProductItem>>();
    public Map<Integer, BBXBox> boxesById = new HashMap<Integer, BBXBox>();
    public int pending = 0;

    // Mode 2 keeps listed products, mode 1 reviewed or rated ones, mode 0 all of them
    public final List<BBXProductItem> filterProducts(List<BBXProductItem> products) {
        // A new list is built on every call, so the caller's product list is never changed. A mode
        // other than 0, 1 or 2, or mode 2 while lists is still null, matches no branch and returns
        // an empty list.
        List<BBXProductItem> addList = new ArrayList<BBXProductItem>();
        addList.clear();

        if (this.mode == 2 && this.lists != null) {
            for (BBXProductItem item : products) {
                if (this.lists.isInAnyList(item.getProductId())) {
                    addList.add(item);
                }
            }
        } else if (this.mode == 1) {
            for (BBXProductItem item : products) {
                // In mode 1 a product passes if the holder reports either a review or given
                // feedback for its id; it needs only one of the two.
                boolean hasReviewed = FeedbackStatusHolder.getInstance().hasReviewed(item.getProductId());
                boolean hasGivenFeedback = FeedbackStatusHolder.getInstance().hasFeedbackGiven(item.getProductId());
                if (hasReviewed || hasGivenFeedback) {
                    addList.add(item);
                }
            }
        } else if (this.mode == 0) {
            addList.addAll(products);
        }

        return addList;
    }

    public List<BoxGroup> buildGroups(int mode) {
        this.mode = mode;
        List<BoxGroup> ret = new LinkedList<BoxGroup>();
        List<BBXBox> boxes = new LinkedList<BBXBox>();

        // Only ids that also have an entry in boxesById become candidates; products filed under an
        // unknown box id are skipped.
        for (Integer boxId : this.productsByBox.keySet()) {
            BBXBox box = this.boxesById.get(boxId);

            if (box != null) {
                boxes.add(box);
            }
        }

        // A box with a later createdAt comes first. Boxes without a date go last, and ties
        // compare as equal.
        Collections.sort(boxes, new Comparator() {
            @Override
            public int compare (Object o1, Object o2) {
                BBXBox b1 = (BBXBox) o1;
                BBXBox b2 = (BBXBox) o2;

                if (b1 == null || b1.getCreatedAt() == null) {
                    return (b2 == null || b2.getCreatedAt() == null) ? 0 : 1;
                }
                if (b2 == null || b2.getCreatedAt() == null) {
                    return -1;
                }
                // The operands are swapped to get descending order: with createdAt values 3 and 5,
                // compare(3, 5) returns 5.compareTo(3), which is positive, so the box with 5 sorts
                // first.
                return b2.getCreatedAt().compareTo(b1.getCreatedAt());
            }});

        for (BBXBox box : boxes) {
            int boxId = box.getIdentifier();
            List<BBXProductItem> addList;

            this.mode = mode;
            // Every box here came from productsByBox's keys, so the else branch only supplies an
            // empty list, and that box is then left out.
            if (this.productsByBox.containsKey(boxId)) {
                addList = filterProducts(this.productsByBox.get(boxId));
            } else {
                addList = new ArrayList<BBXProductItem>();
            }

            if (!addList.isEmpty()) {
                ret.add(new BoxGroup(box, addList));
            }
        }

        return ret;
    }

    /**
     * Pairs one box with its filtered product list, which buildGroups only creates when the list
     * is non-empty.
     */
    public static class BoxGroup {
        public BBXBox box;
        public List<BBXProductItem> products;

        public BoxGroup(BBXBox box, List<BBXProductItem> products) {
            this.box = box;
            this.products = products;
        }
    }

    public interface Selector {}
}
