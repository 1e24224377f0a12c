package lorvomex.ubidit;

import android.location.Address;
import android.location.Geocoder;

import java.util.Collections;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's geocoding service, which Robolectric lacks: any written address is found at one
 * place in Austin, TX, so the app's own geocoding code gets an answer.
 */
@Implements(Geocoder.class)
public class HostGeocoder {

    public static final double LATITUDE = 30.2672, LONGITUDE = -97.7431;

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected void getFromLocationName(String locationName, int maxResults, Geocoder.GeocodeListener listener) {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, locationName);
        address.setLatitude(LATITUDE);
        address.setLongitude(LONGITUDE);
        listener.onGeocode(Collections.singletonList(address));
    }
}
