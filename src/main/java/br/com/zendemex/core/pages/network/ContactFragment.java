/*
 * Shows one networking profile in full and lets the user add it to the phone's contacts or open a
 * chat with it. newInstance keeps the Profile in a field and its id in the arguments.
 * onViewCreated binds the views and then either draws the held profile at once or reads it by id,
 * one time, from the Profiles node of the networking database and draws it when it arrives. draw,
 * addContact and the chat button all read the profile field, so they depend on one of those paths
 * having set it.
 */
package br.com.zendemex.core.pages.network;

import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.zendemex.core.R;
import br.com.zendemex.core.firebase.OnProfileChange;
import br.com.zendemex.core.helpers.ChatHelper;
import br.com.zendemex.core.helpers.ImageHelper;
import br.com.zendemex.core.mainPage.ZendeMexFragment;
import br.com.zendemex.core.mainPage.FooterIconSelected;
import br.com.zendemex.core.mainPage.NavigationLayout;
import br.com.zendemex.core.model.Profile;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;

public class ContactFragment extends ZendeMexFragment implements View.OnClickListener {

    /**
     * Key for the profile id, used in both the arguments and the saved state.
     */
    private static final String ARG_CONTACT = "contactId";
    private ImageView imageContact;
    private TextView textName;
    private TextView textRole;
    private TextView textCompany;
    private TextView textMail;
    private TextView textPhone;
    private TextView textCell;
    private TextView textDescription;

    /**
     * Set directly by newInstance; a fragment the system recreates starts with this field null.
     */
    private Profile profile;

    /**
     * profile must be non-null, since its id is read here.
     */
    public static ContactFragment newInstance(Profile profile) {
        final ContactFragment contactFragment = new ContactFragment();
        contactFragment.profile = profile;
        Bundle bundle = new Bundle();
        bundle.putString(ARG_CONTACT, profile.getId());
        contactFragment.setArguments(bundle);
        return contactFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setNavigationLayout(NavigationLayout.create(FooterIconSelected.Networking).setNoHeader());
        return inflater.inflate(R.layout.fragment_contact, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        imageContact = (ImageView) view.findViewById(R.id.imageContact);
        textName = (TextView) view.findViewById(R.id.textName);
        textRole = (TextView) view.findViewById(R.id.textRole);
        textCompany = (TextView) view.findViewById(R.id.textCompany);
        textMail = (TextView) view.findViewById(R.id.textMail);
        textPhone = (TextView) view.findViewById(R.id.textPhone);
        textCell = (TextView) view.findViewById(R.id.textCell);
        textDescription = (TextView) view.findViewById(R.id.textDescription);

        view.findViewById(R.id.buttonAdd).setOnClickListener(this);
        view.findViewById(R.id.buttonChat).setOnClickListener(this);

        // When the field is null, as after recreation, the profile is read once by the id kept in
        // the arguments.
        if (profile == null) {
            final String id = getArguments().getString(ARG_CONTACT);

            // Path: the networking root named in resources, then Profiles, then the profile id.
            getFirebaseInstance()
                    .getFirebaseDatabase()
                    .getReference(getString(R.string.firebase_networking))
                    .child("Profiles")
                    .child(id)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot data) {

                            // The snapshot value maps field names to values; a missing node gives
                            // null, and then nothing is drawn.
                            Map<String, Object> profileMap = (Map<String, Object>) data.getValue();

                            if (profileMap != null) {
                                // The profile is built from the id in the arguments together with
                                // the field map read from the node.
                                profile = new Profile(id, profileMap);
                                draw();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {

                        }
                    });
        } else {
            draw();
        }
    }


    /**
     * Copies each profile field into its TextView. The picture is loaded only when its text is not
     * empty; otherwise the image view keeps the layout's content.
     */
    private void draw() {
        textName.setText(profile.getName());
        textRole.setText(profile.getRole());
        textCompany.setText(profile.getCompany());
        textMail.setText(profile.getEmail());
        textPhone.setText(profile.getPhone());
        textCell.setText(profile.getCell());
        textDescription.setText(profile.getDescription());

        if (!TextUtils.isEmpty(profile.getPicture())) {
            ImageHelper.setImageUrl(getAppActivity(), imageContact, profile.getPicture(), true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stores the id so the recreated fragment can reload it, also while the reload has not
        // finished.
        savedInstanceState.putString(ARG_CONTACT, getArguments().getString(ARG_CONTACT));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.buttonAdd) {
            addContact();
        } else if (id == R.id.buttonChat) {
            // The callback's parameter shadows this field, so the shown profile is captured first.
            // openChat then receives the callback's profile followed by the shown one.
            final Profile otherProfile = profile;
            validateProfile(new OnProfileChange() {
                @Override
                public void onProfileChange(Profile profile) {
                    ChatHelper.openChat(getAppActivity(), profile, otherProfile);
                }
            });
        }
    }

    /**
     * Opens the system insert-contact screen with the name always filled in. Each non-empty field
     * adds its own extra: phone as work, cell as secondary work mobile, email as work, plus
     * company and job title. Empty fields are left out rather than sent as blanks.
     */
    private void addContact() {
        final Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, profile.getName());

        if (!TextUtils.isEmpty(profile.getPhone())) {
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, profile.getPhone());
            intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        }

        if (!TextUtils.isEmpty(profile.getCell())) {
            intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, profile.getCell());
            intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE);
        }

        if (!TextUtils.isEmpty(profile.getEmail())) {
            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, profile.getEmail());
            intent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
        }

        if (!TextUtils.isEmpty(profile.getCompany())) {
            intent.putExtra(ContactsContract.Intents.Insert.COMPANY, profile.getCompany());
        }

        if (!TextUtils.isEmpty(profile.getRole())) {
            intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, profile.getRole());
        }

        // Launched from the hosting activity with request code 7000, so any result is delivered to
        // that activity's result callback.
        getAppActivity().startActivityForResult(intent, 7000);

    }
}
