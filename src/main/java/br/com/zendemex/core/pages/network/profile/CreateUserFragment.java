/*
 * Sign-up screen offering Facebook, LinkedIn or a manual form, with the Facebook path handled
 * entirely here. A visible mask button clicks a hidden LoginButton, and the login result returns
 * through onActivityResult into the CallbackManager. On success a Graph request collects email and
 * picture, the access token becomes a Firebase credential, and validateUser either creates a
 * Profiles record and opens the edit form or goes straight to Networking. The fragment registers
 * itself with the activity as result receiver at several lifecycle points, since the Facebook
 * result reaches mCallbackManager only through that hook.
 */
package br.com.zendemex.core.pages.network.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import br.com.zendemex.core.R;
import br.com.zendemex.core.firebase.FirebaseInstance;
import br.com.zendemex.core.firebase.OnProfileChange;
import br.com.zendemex.core.mainPage.ZendeMexActivity;
import br.com.zendemex.core.mainPage.ZendeMexFragment;
import br.com.zendemex.core.mainPage.FooterIconSelected;
import br.com.zendemex.core.mainPage.NavigationLayout;
import br.com.zendemex.core.mainPage.OnActivityResult;
import br.com.zendemex.core.model.Profile;
import br.com.zendemex.core.navigation.Pages;
import br.com.zendemex.core.navigation.SelectorManager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateUserFragment extends ZendeMexFragment implements View.OnClickListener, OnActivityResult {

    /**
     * The real Facebook LoginButton; in onViewCreated a local variable of the same name holds the
     * mask Button, so only this.buttonCadFacebook refers to this field.
     */
    private LoginButton buttonCadFacebook;
    /**
     * Created in onViewCreated, so onActivityResult depends on the view having been set up before
     * a login result arrives.
     */
    CallbackManager mCallbackManager;
    /**
     * Kept across recreation through onSaveInstanceState; it is true when there is no saved value.
     */
    private boolean isFacebook;
    /**
     * Filled by the Graph callback and copied into a new Profile by validateUser; it stays null
     * when Facebook sends no email.
     */
    private String email;
    private String photourl;

    public CreateUserFragment() {
        super();
        setNavigationLayout( NavigationLayout.create( FooterIconSelected.Networking ).setNoHeader() );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

        // The fragment registers here as well as in onAttach and onViewCreated, so it is the
        // activity's result receiver whichever of these ran last.
        getAppActivity().setActivityResult( this );

        return inflater.inflate(R.layout.fragment_create_user, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getAppActivity().setActivityResult( this );

        mCallbackManager = CallbackManager.Factory.create();

        isFacebook = true;
        if ( savedInstanceState != null && savedInstanceState.containsKey( "isFacebook" ) )
            isFacebook = savedInstanceState.getBoolean( "isFacebook" );

        ImageButton back = (ImageButton) view.findViewById( R.id.buttonBack );
        ImageButton menu = (ImageButton) view.findViewById( R.id.buttonMenu );
        buttonCadFacebook = ( LoginButton ) view.findViewById( R.id.buttonCadFacebook );
        final Button buttonCadForm = ( Button ) view.findViewById( R.id.buttonCadForm );
        final Button buttonLinkedin = ( Button ) view.findViewById( R.id.buttonCadLinkedin );
        // This local shadows the field: it is the visible mask button, whose click onClick
        // forwards to the hidden LoginButton.
        final Button buttonCadFacebook = ( Button ) view.findViewById( R.id.buttonCadFacebbokMask );
        final Button buttonCreateUser = ( Button ) view.findViewById( R.id.buttonCreateUser );

        menu.setOnClickListener( this );
        back.setOnClickListener( this );
        buttonCadForm.setOnClickListener( this );
        buttonLinkedin.setOnClickListener( this );
        buttonCadFacebook.setOnClickListener( this );
        buttonCreateUser.setOnClickListener( this );

        // Starting the login from the fragment sends the result to this fragment's
        // onActivityResult, which hands it on to mCallbackManager.
        this.buttonCadFacebook.setFragment( this );
        // The email and public_profile permissions cover the email and picture fields that the
        // Graph request below asks for.
        this.buttonCadFacebook.setReadPermissions("email", "public_profile");
        this.buttonCadFacebook.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                // The Graph request runs asynchronously and fills email and photourl; the Firebase
                // sign-in starts once it has answered, so a new profile gets them.
                GraphRequest request = GraphRequest.newMeRequest(
                    loginResult.getAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted( JSONObject object, GraphResponse response) {
                            try {
                                // A failed request, e.g. with no network, gives a null object.
                                if ( object != null && object.has( "email" ) )
                                    email = object.getString("email");

                                if ( object != null && object.has( "picture" ) ) {
                                    // Asking for picture.type(large) returns the URL nested as
                                    // picture.data.url, which is why three levels are read here.
                                    photourl = object.getJSONObject("picture").getJSONObject("data").getString("url");
                                }
                            } catch ( JSONException e ) {

                            }
                            // This runs whether or not the Graph data arrived, so the Firebase
                            // sign-in still happens with email or photourl left null.
                            handleFacebookAccessToken(loginResult.getAccessToken());
                        }
                    });
                Bundle parametros = new Bundle();
                parametros.putString( "fields", "id,name,email,gender,birthday,picture.type(large)" );
                request.setParameters( parametros );
                request.executeAsync();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
                // Any SDK error only shows a short toast and leaves the user on this screen.
                Toast.makeText( getAppActivity(), getResources().getString( R.string.createUser_facebook_fail ), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int ID = view.getId();

        if (  ID == R.id.buttonBack )
            getFragmentManager().popBackStack();
        else if ( ID == R.id.buttonCadLinkedin ) {
            this.linkedinLogin();
        }
        else if ( ID == R.id.buttonCadFacebbokMask ) {
            // Forwards the click to the hidden LoginButton, which starts the Facebook login.
            buttonCadFacebook.callOnClick();
        }
        else if ( ID == R.id.buttonCadForm)
            getAppActivity().navigateTo( new EditUserFormFragment() );
        else if ( ID == R.id.buttonCreateUser)
            getAppActivity().navigateTo( new LoginFragment() );
        else if ( ID == R.id.buttonMenu)
            getAppActivity().openSideNavigation();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach( context );

        getAppActivity().setActivityResult( this );
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        // Without this forwarding, the FacebookCallback registered in onViewCreated is never
        // invoked.
        mCallbackManager.onActivityResult( requestCode, resultCode, data );
    }

    private void handleFacebookAccessToken(AccessToken token) {
        // The Facebook token is exchanged for a Firebase credential, so the Facebook login also
        // signs the person in to Firebase.
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        FirebaseInstance.getInstance().getFirebaseAuth().signInWithCredential(credential)
                .addOnCompleteListener( getAppActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // After a successful sign-in, getUser() is used by validateUser to
                            // fill the new profile.
                            validateUser();
                        } else {
                            Toast.makeText( getAppActivity(), getResources().getString( R.string.createUser_facebook_fail ), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void linkedinLogin() {
        // The LinkedIn flow runs in its own activity, and nothing here waits for its result.
        startActivity( new Intent( getAppActivity(), LoginLinkedinActivity.class ) );
    }

    /**
     * Loads the current user's profile; a missing profile (null, or one without an id) means first
     * sign-in and a new record is created under Profiles.
     */
    private void validateUser() {
        FirebaseInstance.getInstance().setCurrentUser( new OnProfileChange() {
            @Override
            public void onProfileChange( Profile profile ) {
                if (profile == null || profile.getId() == null) {
                    Profile newProfile = new Profile();
                    newProfile.setName( getUser().getDisplayName() );
                    newProfile.setEmail( email );
                    newProfile.setPicture( photourl );
                    newProfile.setuID( getUser().getUid() );

                    // push() creates a fresh unique key under Profiles, so each first sign-in adds
                    // a new record.
                    DatabaseReference reference = getFirebaseInstance().getFirebaseDatabase()
                            .getReference( getString( R.string.firebase_networking ) )
                            .child( "Profiles" ).push();

                    // Navigation waits for this one-time read of the new location, which is
                    // registered before the write below. The activity is checked for null because
                    // the fragment may be detached by the time the read returns.
                    reference.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            ZendeMexActivity activity = getAppActivity();
                            if ( activity != null ) {
                                activity.addCurrentLoginUser();
                                activity.navigateTo( new EditUserFormFragment() );
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            Log.w("CREATE PROFILE", "loadPost:onCancelled", databaseError.toException());
                        }
                    });
                    // updateChildren merges the profile map into the pushed node.
                    reference.updateChildren(newProfile.toMap());
                } else
                    getAppActivity().navigateTo( SelectorManager.selectPage( Pages.Networking ) );
            }
        } );
    }

    @Override
    public void onSaveInstanceState( Bundle outState ) {
        super.onSaveInstanceState( outState );
        // Uses the same key that onViewCreated reads back.
        outState.putBoolean( "isFacebook", isFacebook );
    }
}
