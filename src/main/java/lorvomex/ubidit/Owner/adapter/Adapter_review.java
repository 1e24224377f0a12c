/*
 * Adapts a list of Review objects to rows that show the writer's name and the review text. The
 * constructor keeps the list and an inflater from the activity, and getView inflates a new row on
 * each call and fills both text views from the review at that position.
 */
package lorvomex.ubidit.Owner.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import lorvomex.ubidit.Owner.modal.Review;
import lorvomex.ubidit.R;

import java.util.ArrayList;

/**
 * Shows one review per row: the home owner who wrote it and the text.
 */
public class Adapter_review extends BaseAdapter {

    FragmentActivity activity;
    ArrayList<Review> reviews;
    private LayoutInflater inflater = null;

    public Adapter_review(FragmentActivity activity, ArrayList<Review> reviews) {
        this.activity = activity;
        this.reviews = reviews;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return reviews.size();
    }

    @Override
    public Object getItem(int position) {
        return reviews.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        // Inflated without a parent each time, with convertView left unused.
        View itemView = inflater.inflate(R.layout.item_review, null);
        holder.homeownerNameView = (TextView) itemView.findViewById(R.id.tv_homeowner_name_review);
        holder.homeownerNameView.setText(reviews.get(position).getHomeowner_name());
        holder.reviewView = (TextView) itemView.findViewById(R.id.tv_review_text);
        holder.reviewView.setText(reviews.get(position).getReview());
        return itemView;
    }

    public class Holder {
        TextView homeownerNameView;
        TextView reviewView;
    }
}
