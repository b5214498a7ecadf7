/*
 * Shows one notification's title and description. newInstance looks the notification up in the
 * event held by FirebaseInstance and also keeps its id, both in a field and in the arguments
 * bundle. onViewCreated fills the views from the stored notification. If the fragment was
 * recreated without it, onViewCreated resolves the id again from the state written by
 * onSaveInstanceState. If no notification can be found, the user is sent to the notifications list
 * instead.
 */
package br.com.zendemex.core.pages.notifications;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.zendemex.core.R;
import br.com.zendemex.core.firebase.FirebaseInstance;
import br.com.zendemex.core.mainPage.ZendeMexFragment;
import br.com.zendemex.core.mainPage.FooterIconSelected;
import br.com.zendemex.core.mainPage.NavigationLayout;
import br.com.zendemex.core.model.Notification;

public class NotificationDetailFragment extends ZendeMexFragment {

    /**
     * The same key names the id in the arguments bundle and in the saved instance state.
     */
    protected static final String ARG_NOTIFICATION = "notificationId";

    protected Notification notification;
    protected String idNotification;

    public NotificationDetailFragment() {
        super();
    }

    public static NotificationDetailFragment newInstance(String notificationId) {
        NotificationDetailFragment fragment = new NotificationDetailFragment();
        // The lookup happens when the fragment is created and may give null; onViewCreated handles
        // that by retrying with the id.
        fragment.notification = FirebaseInstance.getInstance().getEvent().findNotification(notificationId);
        fragment.idNotification = notificationId;
        Bundle args = new Bundle();
        args.putString(ARG_NOTIFICATION, notificationId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setNavigationLayout(
                NavigationLayout.create(FooterIconSelected.Notification).setTitle(getResources().getString(R.string.notification_title)));
        return inflater.inflate(R.layout.fragment_notification_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // After the system recreates the fragment through the no-argument constructor, both fields
        // are unset. In that case the id falls back to the value saved under ARG_NOTIFICATION, and
        // the arguments bundle is not read.
        if (notification == null) {
            String notificationId = idNotification;
            if (TextUtils.isEmpty(notificationId) && savedInstanceState != null
                    && savedInstanceState.containsKey(ARG_NOTIFICATION)) {
                notificationId = savedInstanceState.getString(ARG_NOTIFICATION);
            }
            notification = getFirebaseInstance().getEvent().findNotification(notificationId);
        }

        if (notification != null) {
            TextView title = (TextView)view.findViewById(R.id.textTitle);
            title.setText(notification.getTitle());

            TextView description = (TextView)view.findViewById(R.id.textDescription);
            description.setText(notification.getDescription());
        }
        else  {
            // When no notification matches, this navigates to the list rather than leaving the
            // title and description empty.
            getAppActivity().navigateTo(new NotificationsFragment());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState){
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString(ARG_NOTIFICATION, notification.getId());
    }
}
