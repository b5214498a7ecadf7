/*
 * Lists the signed-in user's chats, most recently active first. onViewCreated attaches a value
 * listener to the chat node. Each snapshot is turned into Chat objects, filtered to those whose
 * users include the current profile's id, sorted by latest message time and handed to a new
 * ChatAdapter. When none match, the no-content view is shown instead. The reference and listener
 * are kept in fields so onDestroyView can detach them. The constructor marks the page as needing
 * authentication.
 */
package br.com.zendemex.core.pages.chat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.zendemex.core.ZendeMexApplication;
import br.com.zendemex.core.R;
import br.com.zendemex.core.firebase.FirebaseInstance;
import br.com.zendemex.core.mainPage.ZendeMexFragment;
import br.com.zendemex.core.mainPage.FooterIconSelected;
import br.com.zendemex.core.mainPage.NavigationLayout;
import br.com.zendemex.core.model.Chat;
import br.com.zendemex.core.model.ChatMessage;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;
import java.util.Set;

public class ChatFragment extends ZendeMexFragment {

    /**
     * Replaced by a new list on every snapshot, so an adapter built earlier keeps the older list
     * it was given.
     */
    private ArrayList<Chat> chats = new ArrayList<Chat>();
    private View divNoContent;
    private DatabaseReference chatReference;
    private ValueEventListener chatListener;

    public ChatFragment() {
        super();
        setNeedAuth(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NavigationLayout navigationLayout = NavigationLayout.create(FooterIconSelected.Networking);
        navigationLayout.setTitle(getResources().getString(R.string.chat_title));
        setNavigationLayout(navigationLayout);

        return inflater.inflate(R.layout.fragment_chat, container, false);
    }

    @Override
    public void onViewCreated(View inflatedView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(inflatedView, savedInstanceState);

        final ListView listContact = (ListView) inflatedView.findViewById(R.id.list_contact);
        divNoContent = inflatedView.findViewById(R.id.divNoContent);

        chatReference = FirebaseInstance.getInstance().getFirebaseDatabase().getReference(ZendeMexApplication.getContext().getResources().getString(R.string.firebase_chat));
        // Every change under the chat node rebuilds the whole list from scratch, while the list is
        // shown.
        chatListener = chatReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                //Get a map of complex objects
                chats = new ArrayList<Chat>();

                // A chat node with no data gives a null map. That leaves the list empty and leads
                // to the no-content view.
                Map<String, Object> map = (Map<String, Object>) dataSnapshot.getValue();
                if (map != null) {
                    Set<Map.Entry<String, Object>> set = map.entrySet();
                    for (Map.Entry<String, Object> entry : set){
                        Chat chat = new Chat(entry.getKey(), (Map<String, Object>) entry.getValue());

                        // Chats are kept only once a profile is loaded. Before that, every chat is
                        // dropped and the page shows no content until the next change under the
                        // node.
                        if (getProfile() != null && chat.getUsers().contains(getProfile().getId())) {
                            chats.add(chat);
                        }
                    }
                }

                //Sort
                Collections.sort(chats, new Comparator<Chat>(){
                    @Override
                    public int compare(Chat o1, Chat o2) {
                        if (o1==null && o2==null){
                            return 0;
                        }else{
                            // Each chat's key is its newest message time, starting from the epoch
                            // so that a chat with no messages ranks last. Chats last active at
                            // 09:00 and at 11:30 order as 11:30 then 09:00, because date2 is
                            // compared to date1.
                            Date date1 = new Date(0);
                            Date date2 = new Date(0);

                            for (ChatMessage m : o1.getMessages()) {
                                if (m.getDateTime().compareTo(date1) > 0) {
                                    date1 = m.getDateTime();
                                }
                            }

                            for (ChatMessage m : o2.getMessages()) {
                                if (m.getDateTime().compareTo(date2) > 0) {
                                    date2 = m.getDateTime();
                                }
                            }

                            return date2.compareTo(date1);
                        }
                    }
                });

                // When a snapshot yields no chats, only the no-content view is made visible; an
                // adapter set by an earlier snapshot stays on the list.
                if (chats.size() <= 0) {
                    showNoContent();
                } else {
                    // Hidden again here because an earlier empty snapshot may have shown it.
                    divNoContent.setVisibility(View.GONE);
                    ChatAdapter chatAdapter = new ChatAdapter(chats, getAppActivity());
                    listContact.setAdapter(chatAdapter);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.w(null, "Failed to read value.", databaseError.toException());
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener writes to divNoContent and to the list of this view. Detaching it stops
        // later changes from reaching views that no longer exist, and a new view attaches a fresh
        // listener in onViewCreated.
        chatReference.removeEventListener(chatListener);
    }

    protected void showNoContent() {
        divNoContent.setVisibility(View.VISIBLE);
    }

}
