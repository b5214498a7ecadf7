/*
 * A form that either creates an email and password account with its profile, or edits the stored
 * profile of the signed-in user. onViewCreated binds the fields; when a user is signed in,
 * drawProfileData fills them and locks the email and password inputs. On save, validateForm runs
 * first. Then a new user goes through createUser and createProfile, and an existing one through
 * updateUser. Both paths write under Profiles in the networking database, upload any picked
 * picture under a name matching the stored path, and open Networking once a one-time read of the
 * record returns.
 */
package br.com.zendemex.core.pages.network.profile;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import br.com.zendemex.core.R;
import br.com.zendemex.core.firebase.FirebaseInstance;
import br.com.zendemex.core.firebase.OnProfileChange;
import br.com.zendemex.core.helpers.ImageHelper;
import br.com.zendemex.core.mainPage.ZendeMexActivity;
import br.com.zendemex.core.mainPage.ZendeMexFragment;
import br.com.zendemex.core.mainPage.FooterIconSelected;
import br.com.zendemex.core.mainPage.NavigationLayout;
import br.com.zendemex.core.model.Profile;
import br.com.zendemex.core.navigation.Pages;
import br.com.zendemex.core.navigation.SelectorManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseNetworkException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseAuthWeakPasswordException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.StorageReference;
import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.listeners.IPickResult;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

public class EditUserFormFragment extends ZendeMexFragment implements View.OnClickListener, IPickResult {

    /**
     * Bound in onViewCreated; validateForm and setProfileData read them, so both need the view to
     * exist.
     */
    private EditText textName, textEmail, textPass, textConfirmPass, textCompany, textRole, textPhone, textCell, textDescription;
    /**
     * Container of the password inputs, hidden by drawProfileData for a signed-in user.
     */
    private View divPass;
    private SwitchCompat switchAllowList;
    private ImageView imageProfile;
    /**
     * Stays null until onPickResult stores a picked image; updateUser and createProfile set a
     * picture path only when it is non-null.
     */
    private Bitmap bitmapProfile = null;
    private PickImageDialog pick;

    public EditUserFormFragment() {
        super();
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

        NavigationLayout navigation = NavigationLayout.create( FooterIconSelected.Networking )
                .setTitle( getResources().getString( R.string.create_user_form_title ) );

        setNavigationLayout( navigation );

        return inflater.inflate(R.layout.fragment_create_user_form, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.textName = ( EditText ) view.findViewById( R.id.textName );
        this.textEmail = ( EditText ) view.findViewById( R.id.textEmail );
        this.textPass = ( EditText ) view.findViewById( R.id.textPass );
        this.textConfirmPass = ( EditText ) view.findViewById( R.id.textConfirmPass );

        this.textCompany = (EditText) view.findViewById(R.id.textCompany);
        this.textRole = (EditText) view.findViewById(R.id.textRole);
        this.textPhone = (EditText) view.findViewById(R.id.textPhone);
        this.textCell = (EditText) view.findViewById(R.id.textCell);
        this.textDescription = (EditText) view.findViewById(R.id.textDescription);

        this.divPass = view.findViewById(R.id.divPass);
        this.switchAllowList = (SwitchCompat) view.findViewById(R.id.switchAllowList);

        final Button buttonSave = ( Button )view.findViewById( R.id.buttonSave );
        final ImageButton buttonImage = ( ImageButton )view.findViewById( R.id.buttonImage );

        buttonSave.setOnClickListener( this );
        buttonImage.setOnClickListener( this );

        this.imageProfile = (ImageView) view.findViewById( R.id.imageProfile );

        // Only a signed-in user has a profile to show; otherwise the form starts empty for a new
        // account.
        if ( FirebaseInstance.getInstance().getCurrentUser() != null )
            drawProfileData();
    }

    private void drawProfileData() {

        // The stored profile arrives through this callback, and every field is filled from it.
        validateProfile( new OnProfileChange() {
            @Override
            public void onProfileChange( Profile profile ) {
                textName.setText( profile.getName() );
                textEmail.setText( profile.getEmail() );
                textCompany.setText( profile.getCompany() );
                textRole.setText( profile.getRole() );
                textPhone.setText( profile.getPhone() );
                textCell.setText( profile.getCell() );
                textDescription.setText( profile.getDescription() );
                switchAllowList.setChecked( profile.isAllowList() );

                // An email already on the profile is locked, and validateForm skips the format
                // check for a disabled email field. Focus then moves from name straight to
                // company, past the locked field.
                if ( !TextUtils.isEmpty( profile.getEmail() ) ) {
                    textEmail.setEnabled( false );
                    textName.setNextFocusDownId( R.id.textCompany );
                }

                // Passwords are not edited for a signed-in user; with textPass left empty,
                // validateForm accepts the form without the password rules.
                divPass.setVisibility( View.GONE );
                textPass.setEnabled( false );
                textConfirmPass.setEnabled( false );

                if ( !TextUtils.isEmpty( profile.getPicture() ) )
                    ImageHelper.setImageUrl( getActivity(), imageProfile, profile.getPicture(), true );

                // A profile missing name, email, company or role gets the list switch turned on,
                // overriding the allowList value set above. For example, a Facebook profile with
                // no company shows the switch checked.
                if ( TextUtils.isEmpty( profile.getName() ) ||
                     TextUtils.isEmpty( profile.getEmail() ) ||
                     TextUtils.isEmpty( profile.getCompany() ) ||
                     TextUtils.isEmpty( profile.getRole() ) )
                    switchAllowList.setChecked( true );
            }
        } );
    }

    @Override
    public void onClick(View view) {
        int ID = view.getId();

        if ( ID == R.id.buttonSave )
            save();
        else if ( ID == R.id.buttonImage ) {

            // A new dialog is built on each click, and its result comes back through onPickResult.
            pick = PickImageDialog.build( new PickSetup()
                    .setTitle( getResources().getString( R.string.create_user_form_image_dialog_title ) )
                    .setCancelText( getResources().getString( R.string.create_user_form_image_dialog_cancel ) )
                    .setCameraButtonText( getResources().getString( R.string.create_user_form_image_dialog_camera ) )
                    .setGalleryButtonText( getResources().getString( R.string.create_user_form_image_dialog_gallery ) ) );

            pick.setOnPickResult( this );
            pick.show( getFragmentManager() );
        }

    }

    private void save(){
        // getUser() decides the path: with no signed-in user an account is created first;
        // otherwise the stored profile is updated.
        if ( validateForm() ) {
            if ( getUser() == null )
                createUser();
            else
                updateUser();
        }
    }

    /**
     * Checks name, company, role and email in that order, stopping at the first failure with a
     * toast and focus on that field.
     */
    private boolean validateForm() {

        if ( TextUtils.isEmpty( this.textName.getText().toString() ) ) {
            Toast.makeText( getContext(), getResources().getString( R.string.create_user_form_message_name), Toast.LENGTH_SHORT ).show();
            this.textName.requestFocus();
            return false;
        }

        if ( TextUtils.isEmpty( this.textCompany.getText().toString() ) ) {
            Toast.makeText( getContext(), getResources().getString( R.string.create_user_form_message_company), Toast.LENGTH_SHORT ).show();
            this.textCompany.requestFocus();
            return false;
        }

        if ( TextUtils.isEmpty( this.textRole.getText().toString() ) ) {
            Toast.makeText( getContext(), getResources().getString( R.string.create_user_form_message_role), Toast.LENGTH_SHORT ).show();
            this.textRole.requestFocus();
            return false;
        }

        String email = this.textEmail.getText().toString();
        // A disabled email field, already fixed by the profile, is not checked; an enabled one
        // must match Android's EMAIL_ADDRESS pattern.
        if ( this.textEmail.isEnabled() && !android.util.Patterns.EMAIL_ADDRESS.matcher( email ).matches() ) {
            Toast.makeText( getContext(), getResources().getString( R.string.create_user_form_message_email), Toast.LENGTH_SHORT ).show();
            this.textEmail.requestFocus();
            return false;
        }

        // A signed-in user who leaves the password blank skips all password rules; a signed-in
        // user who types one still goes through them.
        if ( this.getUser() != null && TextUtils.isEmpty( this.textPass.getText().toString() ) )
            return true;

        return validateFormNewUser();
    }

    private boolean validateFormNewUser() {

        String password = this.textPass.getText().toString();

        if ( TextUtils.isEmpty( password) ) {
            Toast.makeText( getContext(), getResources().getString( R.string.create_user_form_message_pass), Toast.LENGTH_SHORT ).show();
            this.textPass.requestFocus();
            return false;
        }

        // The password needs six characters: "abc12" (5) is rejected, and "abc123" (6) moves on to
        // the confirmation check.
        if ( password.length() < 6 ) {
            Toast.makeText( getContext(), getResources().getString( R.string.create_user_form_message_short_pass), Toast.LENGTH_SHORT ).show();
            this.textPass.requestFocus();
            return false;
        }

        String cpassword = this.textConfirmPass.getText().toString();
        // The two passwords must match exactly, including case and spaces.
        if ( !password.equals( cpassword ) ) {
            Toast.makeText( getContext(), getResources().getString( R.string.create_user_form_message_confirm_pass), Toast.LENGTH_SHORT ).show();
            this.textConfirmPass.requestFocus();
            return false;
        }

        return true;
    }

    private void createUser() {
        String email = textEmail.getText().toString();
        String password = textPass.getText().toString();

        // A successful creation leaves the new user signed in, and createProfile depends on that
        // because setProfileData reads the current user's uid.
        getFirebaseInstance().getFirebaseAuth()
                .createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener( getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            createProfile();
                        } else {
                            // If account creation fails, display a message to the user.
                            Log.w( "Login", "createUserWithEmail:failure", task.getException() );

                            String msgErro = "";
                            try {
                                // Rethrowing lets the catch chain choose a message by exception
                                // type. The weak-password catch must stay before the
                                // invalid-credentials catch because it is a subclass of it, and
                                // Exception covers everything else.
                                throw task.getException();
                            } catch( FirebaseAuthWeakPasswordException e ) {
                                msgErro = getResources().getString( R.string.create_user_form_message_fail_pass_weak );
                            } catch( FirebaseAuthInvalidCredentialsException e ) {
                                msgErro = getResources().getString( R.string.create_user_form_message_fail_auth_invalid );
                            } catch( FirebaseAuthUserCollisionException e ) {
                                msgErro = getResources().getString( R.string.create_user_form_message_fail_user_collision );
                            } catch( FirebaseNetworkException e ) {
                                msgErro = getResources().getString( R.string.create_user_form_message_fail_networking );
                            } catch( Exception e ) {
                                msgErro = getResources().getString( R.string.create_user_form_message_fail_default );
                            }

                            Toast.makeText( getContext(), msgErro, Toast.LENGTH_LONG ).show();
                        }
                    }
                });
    }

    private void updateUser() {

        // getProfile() may return null; setProfileData then starts a new Profile and fills it from
        // the form.
        Profile profile = setProfileData( getProfile() );
        DatabaseReference reference = getFirebaseInstance().getFirebaseDatabase()
                .getReference( getString( R.string.firebase_networking ) )
                .child( "Profiles" );

        if ( bitmapProfile != null ) {
            // The storage name is the profile id, an underscore and a timestamp in the pattern
            // shown, so each new picture gets its own file instead of overwriting the previous
            // one.
            String name = profile.getId() + "_" + DateFormat.format( "yyyyMMddHHmmss", Calendar.getInstance().getTime() );
            saveImage( name );
            // This path matches the one saveImage uploads to. The upload is not awaited, so the
            // record can point to a file whose upload has not finished.
            profile.setPicture( getString( R.string.firebase_storage ) + "/Profiles/" + name + ".jpg" );
        }

        DatabaseReference profileReference;
        // A profile with no id gets a pushed key stored as its id, so later saves take the else
        // branch and write to the same node.
        if ( TextUtils.isEmpty( profile.getId() ) ) {
            profileReference = reference.push();
            profile.setId( profileReference.getKey() );
            profileReference.updateChildren( profile.toMap() );
        } else {
            profileReference = reference.child( profile.getId() );
            // setValue replaces the whole node with the map, whereas updateChildren in the first
            // branch only merges the given keys.
            profileReference.setValue( profile.toMap() );
        }

        // Goes to Networking once the saved profile is read back.
        profileReference.addListenerForSingleValueEvent( new ValueEventListener() {
            @Override
            public void onDataChange( DataSnapshot dataSnapshot ) {

                ZendeMexActivity activity = getAppActivity();
                // The fragment may have been detached before the read returned, so navigation
                // happens only while an activity is present.
                if ( activity != null ) {
                    activity.addCurrentLoginUser();
                    activity.navigateTo( SelectorManager.selectPage( Pages.Networking ) );
                }
            }

            @Override
            public void onCancelled( DatabaseError databaseError ) {

            }
        } );
    }

    /**
     * Called only after account creation succeeds; the pushed key names both the new record and
     * its picture file.
     */
    private void createProfile() {
        Profile profile = new Profile();
        setProfileData( profile );

        DatabaseReference reference = getFirebaseInstance().getFirebaseDatabase()
                .getReference( getString( R.string.firebase_networking ) )
                .child( "Profiles" ).push();

        // The key is generated locally by push(), before anything is written, so it can name the
        // image file right away.
        String name = reference.getKey();
        saveImage( name );

        if ( bitmapProfile != null )
            profile.setPicture( getString( R.string.firebase_storage ) + "/Profiles/" + name + ".jpg" );

        // Navigation waits for this one-time read, which is registered before the write that
        // follows.
        reference.addListenerForSingleValueEvent( new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                ZendeMexActivity activity = getAppActivity();
                if ( activity != null ) {
                    activity.addCurrentLoginUser();
                    activity.navigateTo(SelectorManager.selectPage(Pages.Networking));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.w("CREATE PROFILE", "loadPost:onCancelled", databaseError.toException());
            }
        });
        reference.updateChildren( profile.toMap() );
    }

    private Profile setProfileData( Profile profile ) {
        // Needs a signed-in Firebase user, because user.getUid() is read without a null check
        // below.
        FirebaseUser user = getFirebaseInstance().getFirebaseAuth().getCurrentUser();

        if ( profile == null )
            profile = new Profile();

        profile.setName( this.textName.getText().toString() );
        profile.setEmail( this.textEmail.getText().toString() );
        profile.setCompany( this.textCompany.getText().toString() );
        profile.setRole( this.textRole.getText().toString() );
        profile.setPhone( this.textPhone.getText().toString() );
        profile.setCell( this.textCell.getText().toString() );
        profile.setDescription( this.textDescription.getText().toString() );
        profile.setAllowList( this.switchAllowList.isChecked() );
        profile.setuID( user.getUid() );

        return profile;
    }

    /**
     * Compresses bitmapProfile to JPEG at quality 80 and uploads the bytes to the firebase_storage
     * folder under Profiles/<name>.jpg, the same path that updateUser and createProfile store in
     * the profile.
     */
    private void saveImage( String name ) {

        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmapProfile.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            byte[] data = stream.toByteArray();

            String caminhoBanco = "Profiles/" + name + ".jpg";
            StorageReference storageReference = getFirebaseInstance().getStorageReference();
            // putBytes starts the upload and returns without waiting, so the save goes on while
            // the upload runs.
            storageReference.child( getString( R.string.firebase_storage ) + "/" + caminhoBanco ).putBytes( data );
        } catch (Exception e) {

        }

    }

    @Override
    public void onPickResult(PickResult r) {

        // The picture is only kept in memory here; it is uploaded on the next save.
        this.bitmapProfile = r.getBitmap();

        // Shows the picked image as a circle-cropped preview in place of the current profile
        // picture.
        Glide.with( getAppActivity() )
            .load( this.bitmapProfile )
            .apply( RequestOptions.circleCropTransform() )
            .into( this.imageProfile );

    }
}
