/*
 * Draws a chat's messages as bubbles, one row per message, in the order of the list it is given.
 * Each row shows the text and the relative time. A message whose user equals the self profile's id
 * gets the right bubble, more end padding and the self avatar; any other message gets the left
 * bubble and the other profile's avatar. A non-empty photo URL also shows the attached image. Both
 * profiles must be set, since getView reads them for every row.
 */
package br.com.zendemex.core.pages.chat;

import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.zendemex.core.R;
import br.com.zendemex.core.helpers.ImageHelper;
import br.com.zendemex.core.mainPage.ZendeMexActivity;
import br.com.zendemex.core.model.ChatMessage;
import br.com.zendemex.core.model.Profile;

import java.util.ArrayList;
import java.util.Calendar;

public class ChatMessageAdapter extends BaseAdapter {
    private final ArrayList<ChatMessage> chatMessages;
    private final ZendeMexActivity activity;
    private final Profile selfProfile;
    private final Profile otherProfile;

    public ChatMessageAdapter(ArrayList<ChatMessage> chatMessages, ZendeMexActivity activity, Profile selfProfile, Profile otherProfile) {
        this.chatMessages = chatMessages;
        this.activity = activity;
        this.selfProfile = selfProfile;
        this.otherProfile = otherProfile;
    }

    @Override
    public int getCount() {
        return chatMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return chatMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call and convertView is ignored. The visibility changes
        // below therefore always start from the layout's defaults; this is why the photo view is
        // only ever made visible and never hidden.
        final View itemView = activity.getLayoutInflater().inflate(R.layout.adapter_chat_message, parent, false);

        final LinearLayout llMessage = (LinearLayout) itemView.findViewById(R.id.list_message);

        final ChatMessage chatMessage = chatMessages.get(position);

        final TextView textContent = (TextView) itemView.findViewById(R.id.textContent);

        textContent.setText(chatMessage.getText());

        final ImageView imageSelf = (ImageView) itemView.findViewById(R.id.imageSelf);
        final ImageView imageOther = (ImageView) itemView.findViewById(R.id.imageOther);
        final ImageView imageChat = (ImageView) itemView.findViewById(R.id.image);
        final TextView textTime = (TextView) itemView.findViewById(R.id.textTime);

        Calendar c = Calendar.getInstance();
        c.setTime(chatMessage.getDateTime());
        String timeAgo = DateUtils.getRelativeTimeSpanString(c.getTimeInMillis(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
        textTime.setText(timeAgo);

        int background;
        // Padding values passed to setPadding are raw pixels. Own messages get 30 at the right and
        // others get 30 at the left, mirroring the bubble sides.
        if (chatMessage.getUser().equals(selfProfile.getId())) {
            background = R.drawable.background_bubble_right;
            llMessage.setPadding(10, 10, 30, 10);

            imageSelf.setVisibility(View.VISIBLE);
            imageOther.setVisibility(View.GONE);

            ImageHelper.setImageUrl(activity, imageSelf, selfProfile.getPicture(), true);
        } else {
            background = R.drawable.background_bubble_left;
            llMessage.setPadding(30, 10, 10, 10);

            imageSelf.setVisibility(View.GONE);
            imageOther.setVisibility(View.VISIBLE);

            ImageHelper.setImageUrl(activity, imageOther, otherProfile.getPicture(), true);
        }

        // setBackground exists only from Jelly Bean (API 16); older devices need the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            llMessage.setBackgroundDrawable(ContextCompat.getDrawable(activity, background));
        } else {
            llMessage.setBackground(ContextCompat.getDrawable(activity, background));
        }

        // Photos use the three-argument ImageHelper call, while both avatars pass true as an extra
        // flag.
        if (!TextUtils.isEmpty(chatMessage.getPhotoURL())) {
            ImageHelper.setImageUrl(activity, imageChat, chatMessage.getPhotoURL());
            imageChat.setVisibility(View.VISIBLE);
        }

        return itemView;
    }
}
