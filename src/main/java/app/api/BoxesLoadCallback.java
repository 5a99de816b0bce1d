/*
 * Starts the second stage of a box load. Given the list of boxes, it sets the collector's pending
 * count to the number of boxes, then requests each box's contents with its own
 * BoxContentsCallback, which lowers that count.
 */
package app.api;

import com.calvitec.calvitec.models.boxes.BBXBox;
import com.calvitec.calvitec.models.wrappers.BBXBoxCollection;
import network.ApiCallback;
import network.ApiError;
import reporting.ErrorReporter;
import retrofit2.Response;

import java.util.ArrayList;

public class BoxesLoadCallback extends ApiCallback<BBXBoxCollection> {
    public final BoxProductCollector loader;

    public BoxesLoadCallback(BoxProductCollector loader) {
        this.loader = loader;
    }

    @Override
    public void success(BBXBoxCollection obj, Response response) {
        if (obj == null) {
            return;
        }

        try {
            ArrayList<BBXBox> boxes = obj.getBoxes();

            // Set before any fetch is issued; for example, three boxes give pending = 3, and each
            // BoxContentsCallback takes one off.
            loader.pending = boxes.size();

            for (BBXBox box : boxes) {
                int boxId = box.getIdentifier();

                BoxRepository.fetchBox(boxId, new BoxContentsCallback(loader, boxId));
            }
        }
        catch (Exception e) {
            ErrorReporter.getInstance().report(e);
            e.printStackTrace();
        }
    }

    @Override
    public void failure(ApiError error) {}
}
