/*
 * Supplies list rows for a notification list. Each row is inflated from adapter_notification and
 * shows the notification's description. Tapping a row calls openNotification, which asks the
 * hosting activity to navigate to a NotificationDetailFragment for that notification's id. The
 * constructor keeps the list by reference, so getCount and getView read its contents at the time
 * they are called.
 */
package br.com.zendemex.core.pages.notifications;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.zendemex.core.R;
import br.com.zendemex.core.mainPage.ZendeMexActivity;
import br.com.zendemex.core.model.Notification;

import java.util.ArrayList;

public class NotificationAdapter extends BaseAdapter {

    protected final ArrayList<Notification> notifications;
    protected final Activity activity;

    public NotificationAdapter(ArrayList<Notification> notifications, Activity activity) {
        this.notifications = notifications;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public Object getItem(int position) {
        return notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row instead of reusing convertView. attachToRoot is false so
        // that the list adds the returned row itself.
        View rowView = activity.getLayoutInflater().inflate(R.layout.adapter_notification, parent, false);

        final Notification notification = notifications.get(position);
        TextView textDescription = (TextView)rowView.findViewById(R.id.textDescription);
        textDescription.setText(notification.getDescription());

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNotification(notification);
            }
        });

        return rowView;
    }

    /**
     * Assumes the activity passed in is an ZendeMexActivity; any other Activity throws
     * ClassCastException here.
     */
    protected void openNotification(Notification notification) {
        ((ZendeMexActivity)activity).navigateTo(NotificationDetailFragment.newInstance(notification.getId()));
    }
}
