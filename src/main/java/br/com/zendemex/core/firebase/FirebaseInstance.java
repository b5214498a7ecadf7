/*
 * A lazily created singleton that owns the app's Firebase database, storage and auth handles and
 * keeps a live Event and Profile in step with the database. createInstances enables persistence
 * once, points eventReference at the event path and attaches a listener that rebuilds the Event
 * through the model fabric on each change and passes it to every registered OnEventLoaded.
 * setCurrentUser then subscribes to the signed-in user's Profile record. The getters call
 * verifyLoaded, which recreates the handles while loaded is false. setFirebaseUrls unloads the
 * handles and rebuilds them against new paths.
 */
package br.com.zendemex.core.firebase;

import android.util.Log;

import br.com.zendemex.core.model.Event;
import br.com.zendemex.core.model.ModelZendeMexFabric;
import br.com.zendemex.core.model.ModelFabric;
import br.com.zendemex.core.model.Profile;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FirebaseInstance {

    /**
     * The listener most recently built by createListener; unloadInstances detaches this one from
     * eventReference.
     */
    public static ValueEventListener eventListener;
    private static FirebaseInstance instance;
    private IFirebaseUrls firebaseUrls;
    /**
     * Notified in registration order on each event change; the list allows duplicates, so a
     * listener added twice is called twice.
     */
    private List<OnEventLoaded> listenersOnEventLoaded = new ArrayList<>();
    private ModelFabric fabric;
    private FirebaseDatabase database;
    private FirebaseStorage storage;
    private StorageReference storageReference;
    private Event event;
    private Profile profile;
    private FirebaseUser currentUser;
    private FirebaseAuth firebaseAuth;

    private DatabaseReference eventReference;

    /**
     * Set true as the last step of createInstances and false by unloadInstances.
     */
    private boolean loaded;
    private Query queryProfile;
    private ValueEventListener profileValueListener;

    /**
     * firebaseUrls must be set before createInstances, which reads the event path from it. The
     * Event built from a null map is what getEvent returns until the first snapshot arrives.
     */
    public FirebaseInstance() {
        loaded = false;
        fabric = new ModelZendeMexFabric();

        event = fabric.createEvent(null);
        firebaseUrls = new FirebaseZendeMexUrls();

        createInstances();
    }

    /**
     * The first call runs the constructor, which already connects to Firebase.
     */
    public static synchronized FirebaseInstance getInstance() {
        if (instance == null)
            instance = new FirebaseInstance();

        return instance;
    }
    /**
     * The event listener reads this field on each change, so later snapshots use the new fabric;
     * the current event is not rebuilt.
     */
    public void setModelFabric(ModelFabric value) {
        this.fabric = value;
    }
    public ModelFabric getModelFabric() {
        return fabric;
    }

    public IFirebaseUrls getFirebaseUrls() {
        return firebaseUrls;
    }
    public void setFirebaseUrls(IFirebaseUrls value) {
        // Unloading first uses the old eventReference to detach the listener before the paths
        // change.
        unloadInstances();
        this.firebaseUrls = value;
        createInstances();
    }

    public FirebaseDatabase getFirebaseDatabase() {
        verifyLoaded();
        return database;
    }

    public StorageReference getStorageReference() {
        verifyLoaded();
        return storageReference;
    }

    public Event getEvent() {
        verifyLoaded();
        return event;
    }

    public Profile getProfile() {
        verifyLoaded();
        return profile;
    }

    /**
     * Detaches the earlier profile query. A null current user clears the profile and reports null.
     * A signed-in user gets a live query on Profiles by uID.
     */
    public void setCurrentUser(final OnProfileChange profileChange) {
        verifyLoaded();
        // Reads the user from auth again rather than the cached field, so a sign-in made after
        // construction is picked up.
        this.currentUser = getFirebaseAuth().getCurrentUser();
        // Dropping the old listener keeps an earlier user's profile changes from reaching the new
        // callback.
        if(this.queryProfile != null) {
            this.queryProfile.removeEventListener(this.profileValueListener);
        }
        if(this.currentUser == null) {
            this.profile = null;
            this.profileValueListener = null;
            this.queryProfile = null;
            if(profileChange != null) profileChange.onProfileChange(this.profile);
        } else {
            String networkingDatabaseUrl = this.firebaseUrls.getNetworkingDatabase();
            DatabaseReference reference = getFirebaseDatabase().getReference(networkingDatabaseUrl);
            // Matches Profiles children whose uID equals the user's uid; the snapshot is a map
            // keyed by profile id.
            this.queryProfile = reference.child("Profiles").orderByChild("uID").equalTo(this.currentUser.getUid());
            this.profileValueListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Fires on every change to the query result, so profileChange may run many
                    // times.
                    Map<String, Object>  item = (Map<String, Object>)dataSnapshot.getValue();
                    if(item == null) {
                        if(profileChange != null) {
                            // No stored profile yet: the callback gets a fresh Profile with the
                            // account's email, and the profile field is left unchanged.
                            Profile newProfile = new Profile();
                            newProfile.setEmail(currentUser.getEmail());
                            profileChange.onProfileChange(newProfile);
                        }
                        return;
                    }

                    // If several profiles share the uID, only the first entry the map yields is
                    // used.
                    Map.Entry<String, Object> entry = item.entrySet().iterator().next();

                    String key = entry.getKey();
                    Map<String, Object> value = (Map<String, Object>) entry.getValue();

                    profile = new Profile(key, value);
                    if(profileChange != null) profileChange.onProfileChange(profile);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            };

            // Stays attached until the next setCurrentUser call replaces it.
            this.queryProfile.addValueEventListener(this.profileValueListener);
        }
    }

    public FirebaseUser getCurrentUser() {
        verifyLoaded();
        return currentUser;
    }

    public FirebaseAuth getFirebaseAuth() {
        verifyLoaded();
        return firebaseAuth;
    }

    public String getDeviceId() {
        // Skips verifyLoaded; the token can be null before Firebase has generated one.
        return FirebaseInstanceId.getInstance().getToken();
    }

    public void addEventLoadedListener(OnEventLoaded listener) {
        listenersOnEventLoaded.add(listener);
    }
    public void removeEventLoadedListener(OnEventLoaded listener) {
        listenersOnEventLoaded.remove(listener);
    }

    /**
     * A snapshot of an empty path gives a null map, which the fabric turns into the same
     * placeholder event the constructor builds.
     */
    public void createListener() {
        eventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Map<String, Object> item = (Map<String, Object>) dataSnapshot.getValue();
                event = fabric.createEvent(item);

                for(OnEventLoaded eventLoaded: listenersOnEventLoaded) {
                    // Each listener's exception is swallowed, so one failing listener does not
                    // stop the rest being notified.
                    try {
                        eventLoaded.onEventChange(event);
                    } catch (Exception ignored) {}
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.w(null, "Failed to read value.", error.toException());
            }
        };
        eventReference.addValueEventListener(eventListener);
    }

    private void verifyLoaded() {
        if(!loaded) createInstances();
    }

    /**
     * The order is required: eventReference needs the database and createListener needs
     * eventReference. loaded is set last.
     */
    private void createInstances() {
        // Persistence is switched on only when the database is first obtained. unloadInstances
        // keeps this handle, so a reload skips the call.
        if(database == null) {
            database = FirebaseDatabase.getInstance();
            database.setPersistenceEnabled(true);
            database.goOnline();
        }

        String urlEvent = firebaseUrls.getEventDatabase();
        eventReference = database.getReference(urlEvent);
        createListener();

        storage = FirebaseStorage.getInstance();
        storageReference = storage.getReference();

        firebaseAuth = FirebaseAuth.getInstance();
        currentUser = firebaseAuth.getCurrentUser();

        Crashlytics.getInstance();

        loaded = true;
    }

    private void unloadInstances() {
        // The database handle and the event-listener list are kept, so registered OnEventLoaded
        // listeners survive a reload.
        eventReference.removeEventListener(eventListener);
        eventReference = null;
        storage = null;
        storageReference = null;
        firebaseAuth = null;
        currentUser = null;

        loaded = false;
    }
}
