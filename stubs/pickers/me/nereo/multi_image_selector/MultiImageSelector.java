// A small stand-in for the MultiImageSelector builder of the multi-image-selector picker library, which no registry serves.
// Collects the picker settings and starts MultiImageSelectorActivity with them.
package me.nereo.multi_image_selector;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

public class MultiImageSelector {

    private final Context context;
    private int maxCount = 9;
    private boolean singleMode;
    private ArrayList<String> originList;

    private MultiImageSelector(Context context) {
        this.context = context;
    }

    public static MultiImageSelector create(Context context) {
        return new MultiImageSelector(context);
    }

    public MultiImageSelector count(int count) {
        maxCount = count;
        return this;
    }

    public MultiImageSelector single() {
        singleMode = true;
        return this;
    }

    public MultiImageSelector origin(ArrayList<String> images) {
        originList = images;
        return this;
    }

    /**
     * Starts the picker straight away with no check; the library's start first checks that storage
     * may be read and shows a message instead of opening the picker when it may not.
     */
    public void start(Fragment fragment, int requestCode) {
        Intent intent = new Intent(context, MultiImageSelectorActivity.class);
        // Single mode goes out only as a limit of one, where the library sends a separate
        // select-mode extra and also a show-camera extra.
        intent.putExtra("selector_max_image_number", singleMode ? 1 : maxCount);
        intent.putStringArrayListExtra("selector_initial_selected_list", originList);
        fragment.startActivityForResult(intent, requestCode);
    }
}
