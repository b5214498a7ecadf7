/*
 * Shows the event's first location: its title, address and description as text, a map centred on
 * the geocoded address, and a button that hands the address to a map app. Three getters read the
 * first entry of the event's location list and fall back to an empty string when the list is
 * empty. onViewCreated fills the texts and requests the map. onMapReady then geocodes the address
 * on a worker thread and posts the marker and camera moves back to the main thread.
 */
package br.com.zendemex.core.pages.locationEvent;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import br.com.zendemex.core.R;
import br.com.zendemex.core.mainPage.ZendeMexFragment;
import br.com.zendemex.core.mainPage.FooterIconSelected;
import br.com.zendemex.core.mainPage.NavigationLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

public class LocationEventFragment extends ZendeMexFragment implements OnMapReadyCallback, View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setNavigationLayout(NavigationLayout.create(FooterIconSelected.None).setTitle(getString(R.string.location_title)));
        return inflater.inflate(R.layout.fragment_location_event, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView textTitle = (TextView) view.findViewById(R.id.textTitle);
        textTitle.setText(getTitle());

        TextView textAddress = (TextView) view.findViewById(R.id.textAddress);
        textAddress.setText(getAddress());

        TextView textDescription = (TextView) view.findViewById(R.id.textDescription);
        textDescription.setText(getDescription());

        // The map fragment is a child of this fragment, so it is looked up through the child
        // fragment manager. getMapAsync later calls onMapReady on this fragment.
        SupportMapFragment mapFragment = (SupportMapFragment) this.getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        Button buttonNavigate = (Button) view.findViewById(R.id.buttonNavigate);
        buttonNavigate.setOnClickListener(this);

    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {

        // The geocoder may need network access, so it runs on a thread of its own; the map is
        // moved back on the main thread.
        final Geocoder geocoder = new Geocoder(getAppActivity());
        // The address and the marker title are read here on the main thread, before the worker
        // starts, so the thread only uses these captured values.
        final String addressText = getAddress();
        final String markerTitle = getString(R.string.location_title);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Asks for at most one match; only the first is used.
                    List<Address> addresses = geocoder.getFromLocationName(addressText, 1);

                    // With no match the list is empty and get(0) throws. The catch below absorbs
                    // that, as it does any geocoder failure, and the map is left without a marker.
                    Address address = addresses.get(0);

                    double lat = address.getLatitude();
                    double longi = address.getLongitude();

                    final LatLng location = new LatLng(address.getLatitude(), address.getLongitude());

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            googleMap.addMarker(new MarkerOptions().position(location).title(markerTitle));
                            googleMap.moveCamera(CameraUpdateFactory.newLatLng(location));
                            // moveCamera jumps to the spot at once, then animateCamera zooms in to
                            // level 14.1 around it.
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 14.1f));
                        }
                    });
                } catch (Exception e) {

                }
            }
        }).start();

    }

    /**
     * Each of the three getters returns the matching field of the first event location, or "" when
     * there is none; later locations are never shown.
     */
    private String getTitle() {
        if (getFirebaseInstance().getEvent().getEventLocations().size() > 0) {
            return getFirebaseInstance().getEvent().getEventLocations().get(0).getTitle();
        }

        return "";
    }

    private String getAddress() {
        if (getFirebaseInstance().getEvent().getEventLocations().size() > 0) {
            return getFirebaseInstance().getEvent().getEventLocations().get(0).getAddress();
        }

        return "";
    }

    private String getDescription() {
        if (getFirebaseInstance().getEvent().getEventLocations().size() > 0) {
            return getFirebaseInstance().getEvent().getEventLocations().get(0).getDescription();
        }

        return "";
    }

    @Override
    public void onClick(View v) {
        // Only a click whose view id is the navigate button starts navigation.
        if (v.getId() == R.id.buttonNavigate){
            // The address text is encoded, so characters like # or & stay in the query; the 0,0
            // coordinates make the q query decide the place shown.
            String uri = "geo:0,0?q=" + Uri.encode(getAddress());
            Uri intentUri = Uri.parse(uri);
            startActivity(new Intent(Intent.ACTION_VIEW, intentUri));
        }

    }

}
