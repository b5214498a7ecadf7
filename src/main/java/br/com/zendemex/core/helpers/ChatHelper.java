/*
 * Opens a chat screen between two profiles, reusing a stored chat when one lists both profile ids.
 * openChat reads the whole chat node once, builds a Chat from each entry and navigates to a
 * ChatMessageFragment with the first match. When no entry matches, it navigates with a null chat.
 */
package br.com.zendemex.core.helpers;

import br.com.zendemex.core.ZendeMexApplication;
import br.com.zendemex.core.R;
import br.com.zendemex.core.firebase.FirebaseInstance;
import br.com.zendemex.core.mainPage.ZendeMexActivity;
import br.com.zendemex.core.model.Chat;
import br.com.zendemex.core.model.Profile;
import br.com.zendemex.core.pages.chat.ChatMessageFragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatHelper {

    public static void openChat(final ZendeMexActivity activity, final Profile profileSelf, final Profile profileOther) {
        // The chat node's path comes from a string resource, not from IFirebaseUrls.
        DatabaseReference reference = FirebaseInstance.getInstance().getFirebaseDatabase().getReference(ZendeMexApplication.getContext().getResources().getString(R.string.firebase_chat));
        // A single-value read gives one snapshot and leaves no listener attached; if the read is
        // cancelled, no screen opens.
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<Chat> listExists = new ArrayList<>();
                Map<String, Object> items = (Map<String, Object>) dataSnapshot.getValue();
                if (items != null) {
                    for(Map.Entry<String, Object> entry : items.entrySet()) {
                        String key = entry.getKey();
                        Map<String, Object> value = (Map<String, Object>) entry.getValue();

                        Chat item = new Chat(key, value);
                        // A chat only needs to contain both ids, so a chat with extra users also
                        // matches.
                        if(item.getUsers().contains(profileSelf.getId()) && item.getUsers().contains(profileOther.getId())) {
                            openExitsChat(activity, item, profileSelf, profileOther);
                            // Returning ends the scan, so only one screen opens and the new-chat
                            // path is skipped.
                            return;
                        }
                    }
                }

                // Reached when the node is empty or no chat holds both ids.
                openNewChat(activity, profileSelf, profileOther);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private static void openExitsChat(final ZendeMexActivity activity, Chat chat, Profile profileSelf, Profile profileOther) {
        activity.navigateTo(ChatMessageFragment.newInstance(chat, profileSelf, profileOther));
    }

    private static void openNewChat(final ZendeMexActivity activity, final Profile profileSelf, final Profile profileOther) {
        activity.navigateTo(ChatMessageFragment.newInstance(null, profileSelf, profileOther));
    }
}
