/*
 * Shows every profile whose AllowList is true as a contact list ordered by name. The query is
 * built and listened to in onViewCreated and released in onDestroyView. Each data change rebuilds
 * the whole list from the snapshot and sets a new ContactAdapter.
 */
package br.com.zendemex.core.pages.network;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.zendemex.core.R;
import br.com.zendemex.core.mainPage.ZendeMexFragment;
import br.com.zendemex.core.mainPage.FooterIconSelected;
import br.com.zendemex.core.mainPage.NavigationLayout;
import br.com.zendemex.core.model.Profile;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

/**
 * Lists profiles whose AllowList field is true, refreshed on every database change while shown.
 */
public class NetworkingListFragment extends ZendeMexFragment implements ValueEventListener {

    /**
     * Both fields are set in onViewCreated and read by the later callbacks.
     */
    ListView listContact;
    Query queryProfile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setNavigationLayout(NavigationLayout.create(FooterIconSelected.Networking).setTitle(getResources().getString(R.string.networking_title)));
        return inflater.inflate(R.layout.fragment_networking_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listContact = (ListView) getView().findViewById(R.id.list_contact);
        // orderByChild with equalTo(true) keeps only children whose AllowList child is the boolean
        // true.
        queryProfile = this.getFirebaseInstance().getFirebaseDatabase().getReference(getString(R.string.firebase_networking))
                .child("Profiles")
                .orderByChild("AllowList")
                .equalTo(true);
        // Removed in onDestroyView, so the listener lives as long as the view.
        queryProfile.addValueEventListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the same query object the listener was added to, so that listener is the one
        // removed.
        queryProfile.removeEventListener(this);
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {

        // The snapshot value maps each profile key to that profile's field map; with no match the
        // value is null.
        Map<String, Object> profileMap = (Map<String, Object>) snapshot.getValue();
        ArrayList<Profile> profiles = new ArrayList<>();

        if (profileMap != null) {
            Iterator<Map.Entry<String, Object>> it = profileMap.entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();
                // The key becomes the profile id, and its field map is passed to the constructor.
                profiles.add(new Profile(entry.getKey(), (Map<String, Object>) entry.getValue()));
            }

            // ContactAdapter draws a header wherever the letter changes between neighbouring rows,
            // so this ordering decides the grouping. String.compareTo is case-sensitive: "Zoe"
            // sorts before "ana" because 'Z' is 90 and 'a' is 97.
            Collections.sort(profiles, new Comparator<Profile>() {
                @Override
                public int compare(Profile p1, Profile p2) {
                    if (p1 == null && p2 == null) {
                        return 0;
                    }
                    return p1.getName().compareTo(p2.getName());
                }
            });
        }

        // An empty list is set when no profiles match.
        ContactAdapter contactAdapter = new ContactAdapter(profiles, getActivity());
        listContact.setAdapter(contactAdapter);
    }

    @Override
    public void onCancelled(DatabaseError error) {

    }

}
