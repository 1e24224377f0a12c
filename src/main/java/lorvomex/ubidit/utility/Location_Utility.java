/*
 * Finds the coordinates for a written address using the platform geocoder.
 */
package lorvomex.ubidit.utility;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

/**
 * Forward geocoding of a written address through android.location.Geocoder.
 */
public class Location_Utility {

    /** The first place the geocoder finds for the address, or null when it finds none. */
    public LatLng getLocationFromAddress(Context context, String strAddress) {
        try {
            // Asks for at most one match; this is a blocking lookup that may go over the network.
            List<Address> addresses = new Geocoder(context).getFromLocationName(strAddress, 1);
            // No match and an IOException both give null, so callers cannot tell them apart.
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            return new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
