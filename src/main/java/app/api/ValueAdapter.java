/*
 * Serves several unrelated callback interfaces from one class; the variant chosen at construction
 * decides what parse and apply do, and the shared INSTANCE_ constants fix those variants.
 * onComplete registers a Firebase push token with Appboy, and extract names the device type from
 * system features. parse reads report JSON: variant 7 reads an item, 8 a thread, and any other a
 * frame. apply reads query results from a cursor for variants 3 to 5 and otherwise encodes a crash
 * report as UTF-8 bytes.
 */
package app.api;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.util.JsonReader;

import androidx.annotation.NonNull;

import com.appboy.Appboy;
import com.calvitec.calvitec.controllers.BBXApplication;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import components.VersionComponent;
import eventstore.DataStoreRepository;
import reportjson.ReportJsonParser;
import reportmodel.CrashReport;
import reportmodel.ReportList;
import reportmodel.ThreadRecord;
import reporting.ReportSender;
import app.helpers.StringUtils;
import transport.Encoding;
import transport.Logger2;
import transport.Transformer;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Objects;

public final class ValueAdapter implements OnCompleteListener<String>, Transformer, DataStoreRepository.QueryFunction, VersionComponent.VersionExtractor, ReportJsonParser.ObjectParser, Logger2 {
    public static final ValueAdapter INSTANCE_ZERO = new ValueAdapter(0);
    public static final ValueAdapter INSTANCE_TWO = new ValueAdapter(2);
    public static final ValueAdapter INSTANCE_THREE = new ValueAdapter(3);
    public static final ValueAdapter INSTANCE_FOUR = new ValueAdapter(4);
    public static final ValueAdapter INSTANCE_FIVE = new ValueAdapter(5);
    public static final ValueAdapter INSTANCE_SIX = new ValueAdapter(6);
    public static final ValueAdapter INSTANCE_SEVEN = new ValueAdapter(7);
    public static final ValueAdapter INSTANCE_EIGHT = new ValueAdapter(8);
    public static final ValueAdapter INSTANCE_NINE = new ValueAdapter(9);
    public static final ValueAdapter INSTANCE_TEN = new ValueAdapter(10);
    /**
     * Only parse and apply branch on this value; extract, onComplete and onSchedule behave the
     * same for every variant.
     */
    public final int variant;

    public ValueAdapter(int variant) {
        this.variant = variant;
    }

    @Override
    public String extract(Object obj) {
        Context context = (Context) obj;
        int sdkInt = Build.VERSION.SDK_INT;
        // The checks run in order, so a device reporting both tv and watch features gets "tv".
        // "embedded" also needs API level 26 or higher, and a device matching none of them gets an
        // empty string.
        return context.getPackageManager().hasSystemFeature("android.hardware.type.television") ? "tv" : context.getPackageManager().hasSystemFeature("android.hardware.type.watch") ? "watch" : context.getPackageManager().hasSystemFeature("android.hardware.type.automotive") ? "auto" : (sdkInt < 26 || !context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) ? "" : "embedded";
    }

    @Override
    public void onSchedule(Exception exc) {
    }

    @Override
    public void onComplete(@NonNull Task<String> task) {
        // A failed token task is ignored. Registration errors are printed rather than thrown, so
        // they do not propagate out of the listener.
        if (task.isSuccessful()) {
            String str = task.getResult();
            try {
                Appboy.getInstance(BBXApplication.instance).registerAppboyPushMessages(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Object parse(JsonReader reader) throws IOException {
        switch (this.variant) {
            case 7:
                return ReportJsonParser.parseItem(reader);
            case 8: {
                reader.beginObject();
                String name = null;
                Integer importance = null;
                ReportList frames = null;
                while (reader.hasNext()) {
                    switch (JsonNames.nextNameNonNull(reader)) {
                        case "frames":
                            // Each frame in the array is parsed with INSTANCE_NINE, whose variant
                            // falls to the default branch and reads a frame.
                            frames = ReportJsonParser.parseArray(reader, INSTANCE_NINE);
                            continue;
                        case "name":
                            name = reader.nextString();
                            Objects.requireNonNull(name, "Null name");
                            continue;
                        case "importance":
                            importance = reader.nextInt();
                            continue;
                        default:
                            // Unknown properties are skipped, so extra fields in the JSON do not
                            // stop the parse.
                            reader.skipValue();
                            continue;
                    }
                }
                reader.endObject();
                // The names of absent required fields are gathered so that one exception lists
                // them all. For example, an object holding only "name" fails with "Missing
                // required properties: importance frames".
                String missing;
                if (name == null) {
                    missing = " name";
                } else {
                    missing = "";
                }
                if (importance == null) {
                    missing = StringUtils.concat(missing, " importance");
                }
                if (frames == null) {
                    missing = StringUtils.concat(missing, " frames");
                }
                if (!missing.isEmpty()) {
                    throw new IllegalStateException(StringUtils.concat("Missing required properties:", missing));
                }
                return new ThreadRecord(name, importance, frames, null);
            }
            default:
                return ReportJsonParser.parseFrame(reader);
        }
    }

    @Override
    public Object apply(Object obj) {
        switch (this.variant) {
            case 3:
                Cursor cursor = (Cursor) obj;
                Encoding encoding = DataStoreRepository.DEFAULT_ENCODING;
                // Variant 3 yields the first column of the first row as a Long, or 0 when there
                // are no rows. Variant 4 below returns null in that case instead.
                return cursor.moveToNext() ? Long.valueOf(cursor.getLong(0)) : 0L;
            case 4:
                Cursor cursor2 = (Cursor) obj;
                Encoding encoding2 = DataStoreRepository.DEFAULT_ENCODING;
                if (cursor2.moveToNext()) {
                    return Long.valueOf(cursor2.getLong(0));
                }
                return null;
            case 5:
                Cursor cursor3 = (Cursor) obj;
                Encoding encoding3 = DataStoreRepository.DEFAULT_ENCODING;
                ArrayList blobs = new ArrayList();
                int totalLength = 0;
                // Variant 5 joins the first-column blobs of all rows in cursor order. Rows of 3
                // and 5 bytes give an 8-byte array, and no rows give an empty array.
                while (cursor3.moveToNext()) {
                    byte[] blob = cursor3.getBlob(0);
                    blobs.add(blob);
                    totalLength += blob.length;
                }
                byte[] merged = new byte[totalLength];
                int offset = 0;
                for (int i = 0; i < blobs.size(); i++) {
                    byte[] part = (byte[]) blobs.get(i);
                    System.arraycopy(part, 0, merged, offset, part.length);
                    offset += part.length;
                }
                return merged;
            default:
                // Any other variant treats the input as a CrashReport and returns its encoded text
                // as UTF-8 bytes.
                return ReportSender.ENCODER.encode((CrashReport) obj).getBytes(Charset.forName("UTF-8"));
        }
    }
}
