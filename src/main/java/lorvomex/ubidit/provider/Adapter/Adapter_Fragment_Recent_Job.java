/*
 * Supplies list rows for recent job listings, one row for each entry of the RecentJob list given
 * at construction. getView inflates a fresh row for each position and shows the title, city and
 * state, current bid and accept-offer price. It loads the job image through Glide using the
 * fragment's activity, with a not-found drawable if loading fails. Tapping a row starts the
 * contractor job details activity with the listing's ID.
 */
package lorvomex.ubidit.provider.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import lorvomex.ubidit.R;
import lorvomex.ubidit.provider.Activity.Activity_recent_job_details_contractor;
import lorvomex.ubidit.provider.Model.RecentJob;

import java.util.ArrayList;

public class Adapter_Fragment_Recent_Job extends BaseAdapter {
    Context context;
    ArrayList<RecentJob> recentJobs;
    private Fragment fragment_recent_job;
    /**
     * Static, so each new adapter instance replaces the inflater shared by every instance.
     */
    private static LayoutInflater inflater = null;

    Drawable placeholderDrawable;

    public Adapter_Fragment_Recent_Job(Activity activity, ArrayList<RecentJob> recentJobs, Fragment fragment_recent_job) {
        this.context = activity;
        this.recentJobs = recentJobs;
        this.fragment_recent_job = fragment_recent_job;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return recentJobs.size();
    }

    @Override
    public Object getItem(int position) {
        return recentJobs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates to BaseAdapter, which returns 0 for every position.
        return super.getItemViewType(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        View itemView;
        // Fetched again on every call and used only as Glide's error image.
        placeholderDrawable = ContextCompat.getDrawable(context, R.drawable.img_not_found);


        // A new row is inflated on each call with no parent, and convertView is not consulted.
        itemView = inflater.inflate(R.layout.item_recent_jobs_contactor, null);
        holder.titleView = itemView.findViewById(R.id.tv_recent_jobs_title);
        holder.titleView.setText(recentJobs.get(position).getRecentJobTitle());

        holder.locationView = itemView.findViewById(R.id.tv_recent_jobs_location);
        // String concatenation writes a null city or state as "null"; Austin and TX give "Austin,
        // TX".
        String location = recentJobs.get(position).getCity() + ", " + recentJobs.get(position).getState();
        holder.locationView.setText(location);

        holder.currentBidView = itemView.findViewById(R.id.tv_recent_jobs_current_bid_value);
        // Any exception while reading the current bid, such as a null value, is logged and the
        // view keeps its layout text, so the row still renders.
        try {
            holder.currentBidView.setText(recentJobs.get(position).getCurrent_bid().toString());
        } catch (Exception e){
            Log.e("Exception", e.getMessage());
        }


        holder.acceptOfferView = itemView.findViewById(R.id.tv_recent_jobs_accept_offer_value);
        // This line is outside the try block, so the accept-offer price must be non-null.
        holder.acceptOfferView.setText(recentJobs.get(position).getAccept_offer_price().toString());

        holder.imageView = itemView.findViewById(R.id.iv_recent_job_item);

        Glide.with(fragment_recent_job.getActivity()).load(recentJobs.get(position).getRecentJob_image())
                .centerCrop()
                .error(placeholderDrawable)
                .crossFade()
                .into(holder.imageView);


        // opens the listing details when the item is clicked
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured when the row was built picks the listing, so the ID comes
                // from whatever the list holds at that index when the click happens.
                String listing_id = recentJobs.get(position).getListing_id();
                Intent intent = new Intent(context, Activity_recent_job_details_contractor.class);
                intent.putExtra("listing_id", listing_id);
                context.startActivity(intent);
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
