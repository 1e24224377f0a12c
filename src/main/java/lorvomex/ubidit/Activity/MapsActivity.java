/*
 * Centres a map on one job location and marks it there, with the address as the marker's title.
 * onCreate resolves the point first: it parses the "lat" and "lang" extras when both are
 * non-empty, and otherwise geocodes "address, city, state" through Location_Utility. If Play
 * services are available, it then starts the MapView and asks for the map, which arrives in
 * onMapReady. The lifecycle overrides pass each activity event on to the MapView.
 */
package lorvomex.ubidit.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import lorvomex.ubidit.R;
import lorvomex.ubidit.utility.AlertUtility;
import lorvomex.ubidit.utility.Location_Utility;

/**
 * Shows a job's place on a map. The place comes from the extras "lat" and "lang"; when they are
 * empty, the extras "address", "city" and "state" are geocoded instead.
 */
public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {
    MapView mapView;
    /**
     * Null when geocoding finds nothing; in that case the map is never requested and onMapReady
     * never runs.
     */
    LatLng location;
    String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        String lat = getIntent().getStringExtra("lat");
        String lang = getIntent().getStringExtra("lang");
        address = getIntent().getStringExtra("address");
        String city = getIntent().getStringExtra("city");
        String state = getIntent().getStringExtra("state");

        if (lat != null && !lat.isEmpty() && lang != null && !lang.isEmpty()) {
            // Double.parseDouble takes text such as "40.7"; text that is not a number throws here.
            location = new LatLng(Double.parseDouble(lat), Double.parseDouble(lang));
        } else {
            // An absent extra joins in as the text "null", e.g. no city gives "12 Oak St, null,
            // TX".
            location = new Location_Utility().getLocationFromAddress(this, address + ", " + city + ", " + state);
        }

        mapView = (MapView) findViewById(R.id.mapView);
        // The map is drawn by Google Play services; without them the screen only says so.
        if (MapsInitializer.initialize(this) != ConnectionResult.SUCCESS) {
            AlertUtility.showAlert(this, "The map cannot be shown: Google Play services are not available on this device.");
            return;
        }
        // The MapView must get the saved bundle in onCreate before getMapAsync. The early return
        // above skips both calls.
        mapView.onCreate(savedInstanceState);
        if (location == null) {
            AlertUtility.showAlert(this, "Invalid Address");
        } else {
            mapView.getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // location is not null here, because getMapAsync is only called after the null check.
        googleMap.addMarker(new MarkerOptions().position(location).title(address));
        // Zoom 15 shows the streets around the marker.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        // On pause and destroy the map is told first and the activity's super call comes after,
        // the reverse of the order in onResume.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
}
