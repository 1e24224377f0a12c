/*
 * Replaces Android's Geocoder under Robolectric so that geocoding code in the app gets an
 * immediate answer. Name lookups and position lookups both call the listener at once, on the
 * calling thread, with a single Address built by place(). The result ignores maxResults, bounds
 * and the given position, so every lookup lands on the same coordinates.
 */
package lorvomex.ubidit;

import android.location.Address;
import android.location.Geocoder;

import java.util.Collections;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's geocoding service, which Robolectric lacks: any written address is found at one
 * place in Austin, TX, and any position at one street there, so the app's own geocoding code gets an answer.
 */
@Implements(Geocoder.class)
public class HostGeocoder {

    /**
     * Public so tests can compare a saved or displayed position with the one every lookup returns.
     */
    public static final double LATITUDE = 30.2672, LONGITUDE = -97.7431;

    @Implementation
    protected static boolean isPresent() {
        // Reports a geocoder as available, so code that checks isPresent() goes on to make the
        // lookup.
        return true;
    }

    /** The form every name lookup, synchronous or not, ends in. */
    @Implementation
    protected void getFromLocationName(String locationName, int maxResults, double lowerLeftLatitude, double lowerLeftLongitude,
            double upperRightLatitude, double upperRightLongitude, Geocoder.GeocodeListener listener) {
        // The single result keeps the query as its first address line, so what was typed comes
        // back as the found address.
        listener.onGeocode(Collections.singletonList(place(locationName)));
    }

    /** Any position is found at the same street in Austin, TX. */
    @Implementation
    protected void getFromLocation(double latitude, double longitude, int maxResults, Geocoder.GeocodeListener listener) {
        listener.onGeocode(Collections.singletonList(place("100 Congress Ave")));
    }

    private static Address place(String line) {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, line);
        address.setLocality("Austin");
        address.setAdminArea("TX");
        address.setPostalCode("78701");
        address.setLatitude(LATITUDE);
        address.setLongitude(LONGITUDE);
        return address;
    }
}
