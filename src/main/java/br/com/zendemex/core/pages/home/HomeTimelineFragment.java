/*
 * Builds the home page. It sets a big-header navigation layout titled from home_title, hosts a
 * child timeline fragment, wires two action buttons whose target pages come from string resources,
 * and listens for event loads from FirebaseInstance while its view exists. The listener is added
 * in onViewCreated and removed in onDestroyView, so each view lifecycle registers once and
 * unregisters once. On every event change, the stored navigation layout is handed back to the
 * activity.
 */
package br.com.zendemex.core.pages.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import br.com.zendemex.core.R;
import br.com.zendemex.core.firebase.FirebaseInstance;
import br.com.zendemex.core.firebase.OnEventLoaded;
import br.com.zendemex.core.mainPage.ZendeMexFragment;
import br.com.zendemex.core.mainPage.FooterIconSelected;
import br.com.zendemex.core.mainPage.NavigationLayout;
import br.com.zendemex.core.model.Event;
import br.com.zendemex.core.navigation.SelectorManager;

public class HomeTimelineFragment extends ZendeMexFragment implements View.OnClickListener, OnEventLoaded {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout marks Home as the selected footer entry and takes its title from resources,
        // so the title follows the device language.
        final NavigationLayout navigationLayout = NavigationLayout.create(FooterIconSelected.Home)
                .setTitle(getApplication().getResources().getString(R.string.home_title))
                .setBigHeader();
        // The screen id is set to Home on the same layout object before it is stored on the
        // fragment.
        navigationLayout.setScreenId("Home");
        this.setNavigationLayout(navigationLayout);
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home_timeline, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The timeline is a child of this page; the child manager keeps it and puts it back into a
        // recreated view, so one is added only when there is none yet.
        FragmentManager fm = getChildFragmentManager();
        if (fm.findFragmentById(R.id.fragmentTimeline) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fragmentTimeline, createTimelineFragment());
            ft.commit();
        }

        // Each button is optional in the layout, and a missing one is skipped rather than
        // dereferenced.
        Button buttonAction1 = (Button) view.findViewById(R.id.buttonAction1);
        if(buttonAction1 != null)
            buttonAction1.setOnClickListener(this);

        Button buttonAction2 = (Button) view.findViewById(R.id.buttonAction2);
        if(buttonAction2 != null)
            buttonAction2.setOnClickListener(this);

        // The listener must be paired with the removal in onDestroyView; otherwise this fragment
        // would keep getting callbacks after its view is gone.
        FirebaseInstance.getInstance().addEventLoadedListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FirebaseInstance.getInstance().removeEventLoadedListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this handler and are told apart by view id. Their targets are page
        // names read from string resources, and any other id leaves frag null, so nothing happens.
        final int buttonID = v.getId();
        Fragment frag = null;
        if(buttonID == R.id.buttonAction1) {
            frag = SelectorManager.selectPage(getResources().getString(R.string.home_timeline_button1_action));
        } else if(buttonID == R.id.buttonAction2) {
            frag = SelectorManager.selectPage(getResources().getString(R.string.home_timeline_button2_action));
        }

        if(frag != null) {
            getAppActivity().navigateTo(frag);
        }
    }

    /**
     * Subclasses can override this to place a different page in the fragmentTimeline container.
     */
    protected Fragment createTimelineFragment() {
        return new TimelineFragment();
    }

    @Override
    public void onEventChange(Event event) {
        // The event argument is not used; each change simply passes the same navigation layout
        // back to the activity.
        getAppActivity().onFragmentInteraction(getNavigationLayout());
    }
}
