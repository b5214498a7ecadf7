/*
 * Shows the current event's notifications as a list, with the footer's notification icon selected.
 * When the event has at least one notification, the ListView gets the adapter from
 * createNotificationAdapter. Otherwise the textMessage view is made visible and the list gets no
 * adapter.
 */
package br.com.zendemex.core.pages.notifications;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import br.com.zendemex.core.R;
import br.com.zendemex.core.mainPage.ZendeMexFragment;
import br.com.zendemex.core.mainPage.FooterIconSelected;
import br.com.zendemex.core.mainPage.NavigationLayout;

public class NotificationsFragment extends ZendeMexFragment {

    public NotificationsFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setNavigationLayout(
                NavigationLayout.create(FooterIconSelected.Notification).setTitle(getResources().getString(R.string.notification_title)));
        return inflater.inflate(R.layout.fragment_notifications, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getEvent().getNotifications().size() > 0) {
            ListView listView = (ListView)view.findViewById(R.id.list_notifications);
            listView.setAdapter(createNotificationAdapter());
        }
        else {
            view.findViewById(R.id.textMessage).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Subclasses can override this to supply another adapter. The default one wraps the event's
     * notification list and the hosting activity, and its rows open NotificationDetailFragment.
     */
    protected ListAdapter createNotificationAdapter() {
        return new NotificationAdapter(getEvent().getNotifications(), getAppActivity());
    }
}
