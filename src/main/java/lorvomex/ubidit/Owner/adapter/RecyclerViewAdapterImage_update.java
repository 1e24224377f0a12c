/*
 * Binds a list of local image file paths to thumbnails in a RecyclerView, each loaded by Glide and
 * center-cropped. The constructor also shows or hides the RecyclerView it is given, depending on
 * whether the list holds any path at that moment.
 */
package lorvomex.ubidit.Owner.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import lorvomex.ubidit.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the images the owner picked from the device (local file paths) before they are uploaded.
 * The list the adapter serves is hidden while it holds no path.
 */
public class RecyclerViewAdapterImage_update extends RecyclerView.Adapter<RecyclerViewAdapterImage_update.MyView> {

    Context context;
    ArrayList<String> paths;
    Drawable placeholderDrawable;

    public RecyclerViewAdapterImage_update(Context context, ArrayList<String> paths, RecyclerView recyclerView) {
        this.context = context;
        this.paths = paths;
        placeholderDrawable = ContextCompat.getDrawable(context, R.drawable.img_not_found);
        // Decided only here; for example, an empty list hides the view, and this adapter never
        // sets its visibility again when paths grow later.
        recyclerView.setVisibility(paths.size() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attach set to false so that the row takes its layout
        // params from the RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_image, parent, false);
        return new MyView(itemView);
    }

    @Override
    public void onBindViewHolder(MyView holder, int position) {
        // The paths are device files, so they are wrapped in File rather than treated as URLs; a
        // missing file shows the not-found image.
        Glide.with(context).load(new File(paths.get(position)))
                .centerCrop()
                .error(placeholderDrawable)
                .crossFade()
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public class MyView extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public MyView(View v) {
            super(v);
            imageView = (ImageView) v.findViewById(R.id.iv_selected_image);
        }
    }
}
