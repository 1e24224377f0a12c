/*
 * Turns a list of Contractor objects into rows that show company name, email, phone, location with
 * zip code and a photo. Each getView inflates a new row, fills it from the contractor at that
 * position and loads the photo into it with Glide. Tapping a row starts Activity_Provider_Details
 * with the contractor's userID under the "bidder_id" extra.
 */
package lorvomex.ubidit.Owner.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import lorvomex.ubidit.Owner.Activity.Activity_Provider_Details;
import lorvomex.ubidit.Owner.modal.Contractor;
import lorvomex.ubidit.R;

import java.util.ArrayList;

/**
 * Lists the contractors found by the search. Tapping a row opens that contractor's profile.
 */
public class Adapter_Contractoor_List extends BaseAdapter {

    Activity activity;
    ArrayList<Contractor> contractors;
    private LayoutInflater inflater = null;
    /**
     * The avatar drawable, loaded once and used as both the loading placeholder and the error
     * image.
     */
    Drawable placeholderDrawable;

    public Adapter_Contractoor_List(Activity activity, ArrayList<Contractor> contractors) {
        this.activity = activity;
        this.contractors = contractors;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        placeholderDrawable = ContextCompat.getDrawable(activity, R.drawable.awtar);
    }

    @Override
    public int getCount() {
        return contractors.size();
    }

    @Override
    public Object getItem(int position) {
        return contractors.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, since rows carry no other key here.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder only groups this call's view lookups and is not attached to the row.
        Holder holder = new Holder();
        // Inflated without a parent on every call, so convertView is left unused and each row is
        // new.
        View itemView = inflater.inflate(R.layout.item_contractor_list, null);
        Contractor contractor = contractors.get(position);

        holder.companyNameView = (TextView) itemView.findViewById(R.id.tv_company_name_contractor_list);
        holder.companyNameView.setText(contractor.getCompany_name());
        holder.emailView = (TextView) itemView.findViewById(R.id.tv_email_contractor_list);
        holder.emailView.setText(contractor.getEmail());
        holder.phoneView = (TextView) itemView.findViewById(R.id.tv_phone_contractor_list);
        holder.phoneView.setText(contractor.getPhone_number());
        holder.locationView = (TextView) itemView.findViewById(R.id.tv_location_contractor_list);
        // City and street, then the zip code, e.g. "Springfield 12 Main St 62701".
        holder.locationView.setText(contractor.getLocation() + " " + contractor.getZip_code());
        holder.photoView = (ImageView) itemView.findViewById(R.id.iv_contractor_list);

        // The avatar stands in while loading and when the photo URL is empty or broken.
        Glide.with(activity).load(contractor.getPhoto())
                .centerCrop()
                .placeholder(placeholderDrawable)
                .error(placeholderDrawable)
                .crossFade()
                .into(holder.photoView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, Activity_Provider_Details.class);
                // The contractor is read again by position when tapped, and its userID is sent
                // under the key "bidder_id".
                intent.putExtra("bidder_id", contractors.get(position).getUserID());
                activity.startActivity(intent);
            }
        });
        return itemView;
    }

    public class Holder {
        TextView companyNameView;
        TextView emailView;
        TextView phoneView;
        TextView locationView;
        ImageView photoView;
    }
}
