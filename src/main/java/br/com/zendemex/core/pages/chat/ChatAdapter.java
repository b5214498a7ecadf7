/*
 * Builds one list row per chat. For each row, getView waits through validateProfile for the
 * current user's profile and picks the other participant's id from the chat's users. It reads that
 * participant's profile once from the networking node, then fills name, last message text,
 * relative time and picture, and sets a click that opens ChatMessageFragment with the chat and
 * both profiles. Row contents arrive asynchronously, so a returned row stays blank until the read
 * completes. The adapter keeps the list it was given rather than its own copy.
 */
package br.com.zendemex.core.pages.chat;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.zendemex.core.R;
import br.com.zendemex.core.firebase.FirebaseInstance;
import br.com.zendemex.core.firebase.OnProfileChange;
import br.com.zendemex.core.helpers.ImageHelper;
import br.com.zendemex.core.mainPage.ZendeMexActivity;
import br.com.zendemex.core.model.Chat;
import br.com.zendemex.core.model.ChatMessage;
import br.com.zendemex.core.model.Profile;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;

public class ChatAdapter extends BaseAdapter {
    private final ArrayList<Chat> chats;
    private final ZendeMexActivity activity;

    public ChatAdapter(ArrayList<Chat> chats, ZendeMexActivity activity) {
        this.chats = chats;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return chats.size();
    }

    @Override
    public Object getItem(int position) {
        return chats.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused; every call inflates a new row and starts its own chain of
        // profile callbacks.
        final View itemView = activity.getLayoutInflater().inflate(R.layout.adapter_chat, parent, false);

        final Chat chat = chats.get(position);

        final TextView textName = (TextView) itemView.findViewById(R.id.textName);
        final TextView textRole = (TextView) itemView.findViewById(R.id.textRole);
        final TextView textTime = (TextView) itemView.findViewById(R.id.textTime);
        final ImageView imageSpeaker = (ImageView) itemView.findViewById(R.id.imageSpeaker);

        validateProfile(new OnProfileChange() {
            @Override
            public void onProfileChange(final Profile myProfile) {
                // Takes the first user id that differs from the current profile's: with users [me,
                // other] it gives other. If no id differs, oProfileId stays empty.
                String oProfileId = "";

                for(String id : chat.getUsers()){
                    if(!id.equals(myProfile.getId())){
                        oProfileId = id;
                        break;
                    }
                }

                final String otherProfileId = oProfileId;

                DatabaseReference profileReference = FirebaseInstance.getInstance().getFirebaseDatabase().getReference(activity.getString(R.string.firebase_networking));
                // The profile is read once for this row; a row drawn again reads it again.
                profileReference.child("Profiles").child(otherProfileId).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshotProfile) {
                        // The profile is built from the snapshot's map with an empty string as its
                        // id.
                        final Profile otherProfile = new Profile("", (Map<String, Object>) dataSnapshotProfile.getValue());

                        final ArrayList<ChatMessage> messages = chat.getMessages();

                        //Sort
                        Collections.sort(messages, new Comparator<ChatMessage>(){
                            @Override
                            public int compare(ChatMessage o1, ChatMessage o2) {
                                if (o1==null && o2==null){
                                    return 0;
                                }else{
                                    Date date1 = o1.getDateTime();
                                    return o2.getDateTime().compareTo(date1);
                                }
                            }
                        });

                        ChatMessage lastMessage = messages.isEmpty() ? null : messages.get(0);//Here I get the last message of this chat


                        textName.setText(otherProfile.getName());

                        if (lastMessage != null) {
                            textRole.setText(lastMessage.getText());

                            // The time is shown relative to now with minute resolution, giving
                            // text such as "5 minutes ago". It is computed once, when the row is
                            // filled, and is not refreshed afterwards.
                            Calendar c = Calendar.getInstance();
                            c.setTime(lastMessage.getDateTime());
                            String timeAgo = DateUtils.getRelativeTimeSpanString(c.getTimeInMillis(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
                            textTime.setText(timeAgo);
                        }

                        // Without a picture, the layout's default image stays in place.
                        if (!TextUtils.isEmpty(otherProfile.getPicture())) {
                            ImageHelper.setImageUrl(activity, imageSpeaker, otherProfile.getPicture(), true);
                        }

                        // The click handler is set only after the profile read succeeds. A row
                        // whose read is cancelled or still pending does nothing when tapped, and
                        // onCancelled below leaves it blank.
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ChatMessageFragment chatMessageFragment = ChatMessageFragment.newInstance(chat, myProfile, otherProfile);
                                activity.navigateTo(chatMessageFragment);
                            }
                        });
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

            }
        });

        return itemView;
    }

    /**
     * Acts only when a Firebase user is signed in. If the cached profile is missing or has no id,
     * the callback is handed to setCurrentUser instead of being called here. Otherwise the
     * callback is called at once with the cached profile. With no signed-in user nothing happens,
     * and the row stays empty.
     */
    protected void validateProfile(final OnProfileChange onProfileChange) {
        if (FirebaseInstance.getInstance().getCurrentUser() != null) {
            if (FirebaseInstance.getInstance().getProfile() == null || FirebaseInstance.getInstance().getProfile().getId() == null) {
                FirebaseInstance.getInstance().setCurrentUser(onProfileChange);
            } else if(onProfileChange != null) {
                onProfileChange.onProfileChange(FirebaseInstance.getInstance().getProfile());
            }
        }
    }
}
