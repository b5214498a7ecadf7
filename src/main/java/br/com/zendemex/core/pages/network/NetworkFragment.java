/*
 * Networking home screen: it needs authentication, shows the user's name and picture, and offers
 * buttons to the profile editor, the networking list and chat. onViewCreated asks validateProfile
 * for a profile. An incomplete profile sends the user to EditUserFormFragment, while a complete
 * one fills the header. For any non-null profile, the device id is then stored under the profile's
 * id in the Tokens node of the networking database.
 */
package br.com.zendemex.core.pages.network;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.zendemex.core.R;
import br.com.zendemex.core.firebase.FirebaseInstance;
import br.com.zendemex.core.firebase.OnProfileChange;
import br.com.zendemex.core.helpers.ImageHelper;
import br.com.zendemex.core.mainPage.ZendeMexFragment;
import br.com.zendemex.core.mainPage.FooterIconSelected;
import br.com.zendemex.core.mainPage.NavigationLayout;
import br.com.zendemex.core.model.Profile;
import br.com.zendemex.core.navigation.Pages;
import br.com.zendemex.core.navigation.SelectorManager;
import br.com.zendemex.core.pages.network.profile.EditUserFormFragment;

public class NetworkFragment extends ZendeMexFragment implements View.OnClickListener {

    public NetworkFragment() {
        // Set in the constructor, so the flag is in place before any lifecycle method runs.
        setNeedAuth(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setNavigationLayout(NavigationLayout.create(FooterIconSelected.Networking)
                .setTitle(getResources().getString(R.string.networking_title))
                .setMenu(R.menu.menu_networking, new NetworkingMenuContextListener(this)));
        return inflater.inflate(R.layout.fragment_network, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        validateProfile(new OnProfileChange() {
            @Override
            public void onProfileChange(Profile profile) {
                // A null profile leaves the screen unchanged and stores no token.
                if (profile != null) {
                    // Name, email, company and role must all be non-empty; a single empty field is
                    // enough to redirect to the editor.
                    if (TextUtils.isEmpty(profile.getName()) || TextUtils.isEmpty(profile.getEmail()) || TextUtils.isEmpty(profile.getCompany()) || TextUtils.isEmpty(profile.getRole())) {
                        getActivity().getSupportFragmentManager().popBackStack();
                        getAppActivity().navigateTo(new EditUserFormFragment());
                    } else {
                        TextView textName = (TextView) view.findViewById(R.id.textName);
                        textName.setText(profile.getName());

                        ImageView imageProfile = (ImageView) view.findViewById(R.id.imageProfile);
                        if (!TextUtils.isEmpty(profile.getPicture())) {
                            ImageHelper.setImageUrl(getAppActivity(), imageProfile, profile.getPicture(), true);
                        }
                    }
                    // Runs after either branch, so the token is saved even when the user is sent
                    // to the editor.
                    saveTokenFirebase(profile.getId());
                }
            }
        });

        final FrameLayout buttonProfile = (FrameLayout) view.findViewById(R.id.buttonProfile);
        buttonProfile.setOnClickListener(this);

        final FrameLayout buttonNetworking = (FrameLayout) view.findViewById(R.id.buttonNetworking);
        buttonNetworking.setOnClickListener(this);

        final FrameLayout buttonChat = (FrameLayout) view.findViewById(R.id.buttonChat);
        buttonChat.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Fragment nextFragment = null;
        int id = view.getId();
        // Each button maps to its own page; chat is resolved through SelectorManager with
        // Pages.Chat.
        if (id == R.id.buttonProfile) {
            nextFragment = new EditUserFormFragment();
        } else if (id == R.id.buttonNetworking) {
            nextFragment = new NetworkingListFragment();
        } else if (id == R.id.buttonChat) {
            nextFragment = SelectorManager.selectPage(Pages.Chat);
        }

        getAppActivity().navigateTo(nextFragment);
    }

    /**
     * Writes the device id at the networking root, under Tokens, under this id, replacing any
     * earlier value there; a null id writes nothing.
     */
    private void saveTokenFirebase(String id) {
        if (id != null) {
            FirebaseInstance.getInstance()
                    .getFirebaseDatabase()
                    .getReference(getResources().getString(R.string.firebase_networking))
                    .child("Tokens")
                    .child(id)
                    .setValue(FirebaseInstance.getInstance().getDeviceId());
        }
    }

}
