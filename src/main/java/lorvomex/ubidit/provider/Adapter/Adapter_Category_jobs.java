/*
 * Supplies list rows for the categorised job listings in the ArrayList given at construction.
 * getView inflates a fresh row for each position and fills the title, the city and state, the
 * getStarting_ value and the getBin value. It loads the job image through Glide, showing a
 * not-found drawable if loading fails. Tapping a row starts a details activity with the listing's
 * ID, and the user_type extra of the hosting activity decides which activity that is.
 */
package lorvomex.ubidit.provider.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import lorvomex.ubidit.R;
import lorvomex.ubidit.provider.Activity.Activity_recent_job_details_contractor;
import lorvomex.ubidit.Owner.Activity.Activity_Catagorywise_job_details_homeowner;
import lorvomex.ubidit.provider.Model.Categarised_Job;

import java.util.ArrayList;

public class Adapter_Category_jobs extends BaseAdapter {

    private Fragment fragment_recent_job;
    Activity activity;
    ArrayList<Categarised_Job> categorisedJobs;
    /**
     * Static, so each construction of this adapter replaces the inflater that all its instances
     * share; it comes from the activity passed in.
     */
    private static LayoutInflater inflater = null;

    Drawable placeholderDrawable;

    public Adapter_Category_jobs(Activity activity, ArrayList<Categarised_Job> categorisedJobs) {
        this.activity = activity;
        this.categorisedJobs = categorisedJobs;

        this.fragment_recent_job = fragment_recent_job;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Reads the list's current size, so changes to the shared list appear once the list view
        // refreshes through notifyDataSetChanged.
        return categorisedJobs.size();
    }

    @Override
    public Object getItem(int position) {
        return categorisedJobs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates to BaseAdapter, which returns 0 for every position, so all rows share one view
        // type.
        return super.getItemViewType(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        View itemView;
        // Fetched again on every call and used only as Glide's error image.
        placeholderDrawable = ContextCompat.getDrawable(activity, R.drawable.img_not_found);

        int viewType = getItemViewType(position);

        // A new row is inflated on each call with no parent, and convertView is not consulted.
        itemView = inflater.inflate(R.layout.item_recent_jobs_contactor, null);
        holder.titleView = itemView.findViewById(R.id.tv_recent_jobs_title);
        holder.titleView.setText(categorisedJobs.get(position).getListing_title());

        holder.locationView = itemView.findViewById(R.id.tv_recent_jobs_location);
        // City and state are joined by one space, so Austin and TX give "Austin TX"; toString is
        // called on both, so neither may be null.
        String location = categorisedJobs.get(position).getCity().toString() + " " + categorisedJobs.get(position).getState().toString();
        holder.locationView.setText(location);

        holder.currentBidView = itemView.findViewById(R.id.tv_recent_jobs_current_bid_value);
        holder.currentBidView.setText(categorisedJobs.get(position).getStarting_().toString());

        holder.acceptOfferView = itemView.findViewById(R.id.tv_recent_jobs_accept_offer_value);
        holder.acceptOfferView.setText(categorisedJobs.get(position).getBin().toString());

        holder.imageView = itemView.findViewById(R.id.iv_recent_job_item);

        Glide.with(activity).load(categorisedJobs.get(position).getJob_img())
                .centerCrop()
                .error(placeholderDrawable)
                .crossFade()
                .into(holder.imageView);


        // opens the listing details when the item is clicked
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is the one captured when the row was built, so the ID comes from
                // whatever the list holds at that index when the click happens.
                String listing_id = categorisedJobs.get(position).getListingID();
                Intent intent = new Intent(activity, Activity_recent_job_details_contractor.class);
                // A home owner's category list opens the owner's view of the listing.
                if ("home_owner".equals(activity.getIntent().getStringExtra("user_type")))
                    intent = new Intent(activity, Activity_Catagorywise_job_details_homeowner.class);
                // Both target activities read the ID under the same listing_id key.
                intent.putExtra("listing_id", listing_id);
                activity.startActivity(intent);
            }
        });
        return itemView;

    }

    public class Holder {
        TextView titleView;
        TextView locationView;
        TextView currentBidView;
        TextView acceptOfferView;
        ImageView imageView;
    }
}
