package lorvomex.ubidit.provider.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import lorvomex.ubidit.Owner.modal.Catagory;
import lorvomex.ubidit.R;
import lorvomex.ubidit.provider.Activity.Activity_Jobs_By_Category;
import lorvomex.ubidit.provider.fragment.Fragment_Home_provider;

import java.util.ArrayList;

/**
 * Shows the categories on the provider home screen. Tapping one opens the jobs for that category,
 * passing its id and title.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.MyView> {
    /**
     * This is set in onCreateViewHolder. RecyclerView always creates a holder before binding one,
     * so onBindViewHolder never sees it unset.
     */
    Drawable placeholderDrawable;
    private ArrayList<Catagory> list;
    Context context;

    // Provide a suitable constructor (depends on the kind of dataset)
    public RecyclerViewAdapter(ArrayList<Catagory> list, Context context, Fragment_Home_provider fragment) {
        this.list=list;
        this.context = context;

    }

    // Create new views (invoked by the layout manager)
    @Override
    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view

        placeholderDrawable = ContextCompat.getDrawable(context, R.drawable.home_scrren_category_awtar);
        // With attachToRoot set to false, the item gets the parent's layout params, and
        // RecyclerView attaches the view itself.
        View holderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_catagory, parent, false);
        MyView vh = new MyView(holderView);
        return vh;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(MyView holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.textView.setText(list.get(position).getCategory_title());

        // A null or empty image URL shows the category placeholder directly, without starting a
        // Glide request.
        if (list.get(position).getCategory_image() == null || list.get(position).getCategory_image().equals("")) {
            holder.imageView.setImageDrawable(placeholderDrawable);
        } else {
            Glide.with(context).load(list.get(position).getCategory_image())
                    .centerCrop()
                    .error(placeholderDrawable)
                    .crossFade()
                    .into(holder.imageView);
        }

        // The click target is the layout_recycler container inside the item, not the item's root
        // view.
        holder.layout_recycler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The id and title are read when the item is clicked, using the position captured
                // at bind time.
                String cat_Id = list.get(position).getCat_ID();
                String cat_title = list.get(position).getCategory_title();
                Intent intent = new Intent(context, Activity_Jobs_By_Category.class);
                intent.putExtra("cat_Id", cat_Id);
                intent.putExtra("cat_title", cat_title);
                context.startActivity(intent);

            }
        });



    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class MyView extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView textView;
        public RelativeLayout layout_recycler;

        /**
         * The child views are looked up once per holder and reused on every bind.
         */
        public MyView(View v) {
            super(v);
            imageView = v.findViewById(R.id.iv_catagory);
            textView =  v.findViewById(R.id.tv_catagory_title);
            layout_recycler=v.findViewById(R.id.layout_recycler);
        }
    }

}
