/*
 * Supplies list rows for bids, one row for each entry of the BidMade list given at construction.
 * getView inflates a fresh row for each position and fills the title, home owner name,
 * getRemainining_counter_bid value, amount and fee. It sets a status label from the reject and
 * delete flags and loads the bid image through Glide using the fragment's activity. Tapping a row
 * opens the bid details activity with the listing's ID, started from the context passed to the
 * constructor.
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
import lorvomex.ubidit.provider.Activity.Activity_Bid_Made_Details_Provider;
import lorvomex.ubidit.provider.Model.BidMade;

import java.util.ArrayList;

public class Adapter_Fragment_Bids_Made extends BaseAdapter {
    Context context;
    ArrayList<BidMade> bids;
    private Fragment fragment_bid_made;
    /**
     * Static, so each new adapter instance replaces the inflater shared by every instance.
     */
    private static LayoutInflater inflater = null;

    Drawable placeholderDrawable;

    public Adapter_Fragment_Bids_Made(Activity activity, ArrayList<BidMade> bids, Fragment fragment_bid_made) {
        this.context = activity;
        this.bids = bids;
        this.fragment_bid_made = fragment_bid_made;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return bids.size();
    }

    @Override
    public Object getItem(int position) {
        return bids.get(position);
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
        int viewType = getItemViewType(position);
        placeholderDrawable = ContextCompat.getDrawable(context, R.drawable.img_not_found);
        // Logs the view type under the tag viewType, which with the inherited value prints is0.
        Log.d("viewType","is" + viewType);

        // A new row is inflated on each call with no parent, and convertView is not consulted.
        itemView = inflater.inflate(R.layout.item_bid_made_service_provider, null);

        holder.titleView = itemView.findViewById(R.id.tv_bid_made_title_service_provider);
        holder.titleView.setText(bids.get(position).getBidTitle());

        holder.homeownerNameView = itemView.findViewById(R.id.tv_bid_made_homeowner_name_service_provider);
        // toString is called on the name, counter bid, amount and fee values, so each must be
        // non-null.
        holder.homeownerNameView.setText(bids.get(position).getHome_owner_name().toString());

        holder.counterBidView = itemView.findViewById(R.id.tv_bid_made_counter_bid);
        holder.counterBidView.setText(bids.get(position).getRemainining_counter_bid().toString());

        holder.amountView = itemView.findViewById(R.id.tv_bid_made_amount_service_provider);
        holder.amountView.setText(bids.get(position).getBid_amount().toString());

        holder.feeView = itemView.findViewById(R.id.tv_bid_made_beed_fee);
        holder.feeView.setText(bids.get(position).getBid_fee().toString());

        holder.statusView = itemView.findViewById(R.id.tv_bid_made_status_service_provider);
        final String bid_reject = bids.get(position).getBid_reject();
        final String bid_delete = bids.get(position).getBid_delete();


        // Reject is checked first, so a bid with both flags at "1" shows Rejected, and reject "0"
        // with delete "0" shows Bid Added. bid_reject must be non-null, while bid_delete is read
        // only when reject is not "1".
        if (bid_reject.equals("1")) {
            holder.statusView.setText("Rejected");

        } else if (bid_delete.equals("1")) {
            holder.statusView.setText("Deleted");

        } else {
            holder.statusView.setText("Bid Added");

        }
        holder.imageView = itemView.findViewById(R.id.iv_bid_made_service_provider);

        // No centerCrop here, so the image keeps the scale type the layout gives the ImageView.
        Glide.with(fragment_bid_made.getActivity()).load(bids.get(position).getBid_image())
                .error(placeholderDrawable)
                .crossFade()
                .into(holder.imageView);

        // opens the bid details when the item is clicked
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the listing ID is passed on, under the listing_id key; no bid identifier
                // goes with it.
                String listing_id = bids.get(position).getListing_id();
                Intent intent = new Intent(context, Activity_Bid_Made_Details_Provider.class);
                intent.putExtra("listing_id", listing_id);
                context.startActivity(intent);
            }
        });
        return itemView;
    }

    public class Holder {
        TextView titleView;
        TextView homeownerNameView;
        TextView counterBidView;
        TextView amountView;
        TextView statusView;
        TextView feeView;
        ImageView imageView;


    }
}
