package br.com.zendemex.core.pages.locationEvent;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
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

/**
 * Shows only the first event location and puts it on a map found by geocoding its address text.
 */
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

        SupportMapFragment mapFragment = (SupportMapFragment) this.getChildFragmentManager().findFragmentById(R.id.map);
        // The marker is placed in onMapReady once the map is available, not here.
        mapFragment.getMapAsync(this);

        Button buttonNavigate = (Button) view.findViewById(R.id.buttonNavigate);
        buttonNavigate.setOnClickListener(this);

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Geocoder runs on the calling thread here, the map callback thread, and may need network
        // access.
        Geocoder geocoder = new Geocoder(getAppActivity());

        try {
            // Asks for at most one match; an empty result makes get(0) throw, which the catch
            // below absorbs, leaving the map without a marker.
            List<Address> addresses = geocoder.getFromLocationName(getAddress(), 1);

            Address address = addresses.get(0);

            double lat = address.getLatitude();
            double longi = address.getLongitude();

            LatLng location = new LatLng(address.getLatitude(), address.getLongitude());

            googleMap.addMarker(new MarkerOptions().position(location).title(getString(R.string.location_title)));
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(location));
            // Animates from the position set just above to zoom 14.1 around the same point.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 14.1f));
        } catch (Exception e) {

        }

    }

    /**
     * These three getters return an empty string when the event has no locations, so the views
     * show blank text instead of failing.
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
        if (v.getId() == R.id.buttonNavigate){
            // Address text is appended without encoding; the 0,0 coordinates make the q query
            // decide the place shown.
            String uri = "geo:0,0?q=" + getAddress();
            Uri intentUri = Uri.parse(uri);
            startActivity(new Intent(Intent.ACTION_VIEW, intentUri));
        }

    }

}
