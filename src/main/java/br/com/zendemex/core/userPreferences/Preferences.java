/*
 * Reads and writes per-device user preferences in Firebase Realtime Database. They sit under a
 * node named by a string resource, in a child keyed by the device id. getPreferences does one
 * single-value read. It hands the callback a UserPreferences built from the stored map, or a
 * default one when data is missing, the read is cancelled, or setup throws. savePreferences writes
 * the object's map to the same child without waiting for a result.
 */
package br.com.zendemex.core.userPreferences;

import br.com.zendemex.core.ZendeMexApplication;
import br.com.zendemex.core.R;
import br.com.zendemex.core.firebase.FirebaseInstance;
import br.com.zendemex.core.model.UserPreferences;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;

public class Preferences {

    public static void getPreferences(final OnPreference event){
        try {
            DatabaseReference database = FirebaseInstance.getInstance().getFirebaseDatabase().getReference(ZendeMexApplication.getContext().getResources().getString(R.string.firebase_preferences));
            database.child(FirebaseInstance.getInstance().getDeviceId()).addListenerForSingleValueEvent(
                    new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // The stored value is cast to a Map. The value is null when this
                            // device has no node yet, which leads to defaults.
                            Map map = (Map)dataSnapshot.getValue();

                            if(map == null){
                                event.onPreferenceLoad(new UserPreferences());
                            }else {
                                event.onPreferenceLoad(new UserPreferences(map));
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // A cancelled read still answers the callback, with default
                            // preferences rather than an error.
                            event.onPreferenceLoad(new UserPreferences());
                        }
                    });

        } catch (Exception ex) {
            // Exceptions while building the reference or starting the read also fall back to
            // defaults, but only when a callback was given.
            if(event != null)
                event.onPreferenceLoad(new UserPreferences());
        }
    }

    public static void savePreferences(UserPreferences userPreferences){
        DatabaseReference database = FirebaseInstance.getInstance().getFirebaseDatabase().getReference(ZendeMexApplication.getContext().getResources().getString(R.string.firebase_preferences));
        // setValue replaces the whole device child with the map. No completion listener is
        // attached, so the caller never learns of a failed write.
        database.child(FirebaseInstance.getInstance().getDeviceId()).setValue(userPreferences.toMap());
    }
}
