/*
 * Renders a listing's bids as rows with the bidder's name, the amount, the date already formatted
 * and the bidder's photo. The constructor keeps the list, the hosting fragment and an inflater
 * taken from the activity. getView inflates a new row per call and fills it from the bid at that
 * position. Photos load through Glide bound to the fragment, with the avatar as both placeholder
 * and error image.
 */
package lorvomex.ubidit.Owner.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import lorvomex.ubidit.Owner.modal.CurrentJob_BidHistory;
import lorvomex.ubidit.R;

import java.util.ArrayList;

/**
 * The bidding history of one listing, a row per bid: bidder, amount and date. The callers store
 * bid_date already formatted by Utils.getDate_with_time, so it is shown as it is.
 */
public class Adapter_Current_Job_Bids extends BaseAdapter {

    FragmentActivity activity;
    ArrayList<CurrentJob_BidHistory> bids;
    /**
     * Used only as the owner of the Glide loads.
     */
    private Fragment fragment;
    private LayoutInflater inflater = null;
    Drawable placeholderDrawable;

    public Adapter_Current_Job_Bids(FragmentActivity activity, ArrayList<CurrentJob_BidHistory> bids, Fragment fragment) {
        this.activity = activity;
        this.bids = bids;
        this.fragment = fragment;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        placeholderDrawable = ContextCompat.getDrawable(activity, R.drawable.awtar);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder is made per call and not stored on the row, so each call looks the views up
        // again.
        Holder holder = new Holder();
        // Inflated without a parent every time; convertView is not reused.
        View itemView = inflater.inflate(R.layout.item_current_job_bids, null);
        CurrentJob_BidHistory bid = bids.get(position);

        holder.bidderNameView = (TextView) itemView.findViewById(R.id.tv_bidder_name_current_job_bids);
        holder.bidderNameView.setText(bid.getBidder_name());
        holder.amountView = (TextView) itemView.findViewById(R.id.tv_bid_amount_current_job_bids);
        // The amount is shown exactly as received, with no currency sign or number formatting.
        holder.amountView.setText(bid.getBid_amount());
        holder.dateView = (TextView) itemView.findViewById(R.id.tv_bid_date_current_job_bids);
        holder.dateView.setText(bid.getBid_date());
        holder.bidderImageView = (ImageView) itemView.findViewById(R.id.iv_bidder_current_job_bids);

        // Loads are tied to the hosting fragment, so they stop when its tab goes away.
        Glide.with(fragment).load(bid.getBidder_image())
                .centerCrop()
                .placeholder(placeholderDrawable)
                .error(placeholderDrawable)
                .crossFade()
                .into(holder.bidderImageView);
        return itemView;
    }

    public class Holder {
        TextView bidderNameView;
        TextView amountView;
        TextView dateView;
        ImageView bidderImageView;
    }
}
