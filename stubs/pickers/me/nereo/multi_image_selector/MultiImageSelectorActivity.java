// A small stand-in for the MultiImageSelectorActivity of the multi-image-selector picker library, which no registry serves.
// Uses the same listing as ImagesSelectorActivity and returns the picked paths under "select_result".
package me.nereo.multi_image_selector;

import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

public class MultiImageSelectorActivity extends ImagesSelectorActivity {

    @Override
    protected String resultKey() {
        return "select_result";
    }
}
