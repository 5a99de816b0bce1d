package com.calvitec.calvitec.models.wrappers;

import com.calvitec.calvitec.models.boxes.BBXBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.api.BoxRepository;

import com.google.gson.annotations.SerializedName;

public class BBXBoxCollection {

    @SerializedName("boxes")
    private ArrayList<BBXBox> mBoxes;

    @SerializedName("boxes_with_waiting_info")
    private ArrayList<BBXBox> mBoxesWithWaitingInfo;

    private ArrayList<BBXBox> mergedBoxes;

    //////////PRIVATE METHODS//////////

    // Picks the first waiting box of each vertical, in vertical order
    private ArrayList<BBXBox> getUnallocatedBoxes() {
        // Sorting first means "first" below is the box with the highest identifier in each
        // vertical.
        orderBoxes();
        // Verticals are checked in the order 1 then 2, taking at most one box each. The result
        // holds 0 to 2 boxes, and other verticals are never picked.
        List<Integer> verticals = Arrays.asList(1, 2);
        ArrayList<BBXBox> unallocatedBoxes = new ArrayList<>();
        if (mBoxesWithWaitingInfo != null) {
            for (Integer vertical : verticals) {
                for (BBXBox boxWithWaitingInfo : mBoxesWithWaitingInfo) {
                    if (boxWithWaitingInfo.getVerticalIdentifier().equals(vertical)) {
                        unallocatedBoxes.add(boxWithWaitingInfo);
                        break;
                    }
                }
            }
        }
        return unallocatedBoxes;
    }

    //////////PUBLIC METHODS//////////

    public ArrayList<BBXBox> getBoxes() {

        // Rebuilds when nothing is cached or the cache is shorter than mBoxes. setBoxes clears
        // the cache, so a replacement list is always merged.
        if (mergedBoxes == null || (mBoxes != null && mergedBoxes.size() < mBoxes.size())) {
            mergedBoxes = new ArrayList<>();
            mergedBoxes.addAll(mBoxes);
            // getUnallocatedBoxes sorts the merged list built so far, so the mBoxes part comes out
            // highest identifier first and the waiting boxes follow it.
            mergedBoxes.addAll(getUnallocatedBoxes());
        }

        return mergedBoxes;
    }

    public ArrayList<BBXBox> getBoxesWithNextMonthData() {

        return BoxRepository.getVisibleBoxes(this.getBoxes());
    }

    public void orderBoxes() {

        // Sorts by identifier, highest first
        Comparator<BBXBox> comparator = new Comparator<BBXBox>() {
            @Override
            public int compare(BBXBox box1, BBXBox box2) {

                // Negated difference gives descending order: ids 5 and 9 give -(5 - 9) = 4, so 9
                // sorts first.
                return -(box1.getIdentifier() - box2.getIdentifier());
            }
        };

        if (mBoxes != null) {
            Collections.sort(mBoxes, comparator);
        }

        if (mBoxesWithWaitingInfo != null) {
            Collections.sort(mBoxesWithWaitingInfo, comparator);
        }

        if (mergedBoxes != null) {
            Collections.sort(mergedBoxes, comparator);
        }
    }

    public void setBoxes(ArrayList<BBXBox> boxes) {
        // mergedBoxes is cleared here, so getBoxes rebuilds from the new list.
        mBoxes = boxes;
        mergedBoxes = null;
    }
}
