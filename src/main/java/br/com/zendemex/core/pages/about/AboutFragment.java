/*
 * Shows the event's about page. onCreateView sets a navigation bar with no footer icon selected
 * and the about title, then inflates the layout. onViewCreated fills the icon, title and
 * description from the About record of the event held by the Firebase instance; when that record
 * is null the views keep what the layout gives them.
 */
package br.com.zendemex.core.pages.about;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.zendemex.core.R;
import br.com.zendemex.core.helpers.ImageHelper;
import br.com.zendemex.core.mainPage.ZendeMexFragment;
import br.com.zendemex.core.mainPage.FooterIconSelected;
import br.com.zendemex.core.mainPage.NavigationLayout;
import br.com.zendemex.core.model.About;

public class AboutFragment extends ZendeMexFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NavigationLayout navigationLayout = NavigationLayout.create(FooterIconSelected.None);
        navigationLayout.setTitle(getResources().getString(R.string.about_title));
        setNavigationLayout(navigationLayout);

        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onViewCreated(View inflatedView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(inflatedView, savedInstanceState);

        ImageView imageIcon = (ImageView) getView().findViewById(R.id.imageIcon);
        TextView textTitle = (TextView) getView().findViewById(R.id.textTitle);
        TextView textDescription = (TextView) getView().findViewById(R.id.textDescription);

        // The title and description views are filled only when they exist in the layout. The image
        // view is passed to ImageHelper as found, with false as the last flag, where the chat rows
        // pass true.
        About about = getFirebaseInstance().getEvent().getAbout();
        if (about != null) {
            if (textTitle != null)
                textTitle.setText(about.getTitle());

            if (textDescription != null)
                textDescription.setText(about.getDescription());

            ImageHelper.setImageUrl(getActivity(), imageIcon, about.getImage(), false);
        }
    }
}
