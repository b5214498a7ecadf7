/*
 * Shows one conversation and sends messages to it. A fragment either receives its chat and
 * profiles from newInstance, or receives only ids. onViewCreated starts three loads: the self
 * profile via validateProfile, the other profile via a live listener, and the chat via this
 * fragment as a live listener on its node. Each load calls draw, which renders only once the chat
 * and both profiles are present. Sending creates the chat with push when there is no chatId yet,
 * then switches to listening on the new key; otherwise it pushes a single message under Messages.
 */
package br.com.zendemex.core.pages.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import br.com.zendemex.core.ZendeMexApplication;
import br.com.zendemex.core.R;
import br.com.zendemex.core.firebase.FirebaseInstance;
import br.com.zendemex.core.firebase.OnProfileChange;
import br.com.zendemex.core.mainPage.ZendeMexFragment;
import br.com.zendemex.core.mainPage.FooterIconSelected;
import br.com.zendemex.core.mainPage.NavigationLayout;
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

public class ChatMessageFragment extends ZendeMexFragment implements View.OnClickListener, ValueEventListener {

	private ListView listMessages;
	private Chat chat;
	private String chatId;
	private String selfProfileId;
	private String otherProfileId;
	private EditText editText;
	private Profile selfProfile;
	private Profile otherProfile;
	/**
	 * Kept so that onDestroy can remove exactly this listener from the same profile node.
	 */
	private ValueEventListener otherProfileListener;
	/**
	 * These keys serve both as fragment arguments and as saved-state keys, and onCreate reads them
	 * from both places.
	 */
	private static final String ARG_CHAT = "chatId";
	private static final String ARG_SELF_PROFILE = "selfProfileId";
	private static final String ARG_OTHER_PROFILE = "otherProfileId";
	
	/**
	 * The objects are stored in fields so the first view needs no reads. Their ids are also stored
	 * as arguments, because only the ids survive when the system recreates the fragment. A null
	 * chat leaves chatId null, so the first send creates a new chat.
	 */
	public static ChatMessageFragment newInstance(Chat chat, Profile selfProfile, Profile otherProfile) {
		ChatMessageFragment fragment = new ChatMessageFragment();

		Bundle args = new Bundle();
		
		fragment.chat = chat;
		if(chat != null) {
			fragment.chatId = chat.getId();
			args.putString(ARG_CHAT, chat.getId());
		}
		fragment.selfProfile = selfProfile;
		if(selfProfile != null) {
			fragment.selfProfileId = selfProfile.getId();
			args.putString(ARG_SELF_PROFILE, selfProfile.getId());
		}
		fragment.otherProfile = otherProfile;
		if(otherProfile != null) {
			fragment.otherProfileId = otherProfile.getId();
			args.putString(ARG_OTHER_PROFILE, otherProfile.getId());
		}
		
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Only the chat id is known. The chat listener later fills the chat, and onDataChange derives
	 * the other participant's id from the chat's users.
	 */
	public static ChatMessageFragment newInstance(String chatId) {
		ChatMessageFragment fragment = new ChatMessageFragment();

		Bundle args = new Bundle();
		
		fragment.chatId = chatId;
		args.putString(ARG_CHAT, chatId);
		
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * A fragment the system recreates has only its ids: the saved ones, else those of the arguments.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null) {
			this.chatId = savedInstanceState.getString(ARG_CHAT, getArguments().getString(ARG_CHAT));
			this.selfProfileId = savedInstanceState.getString(ARG_SELF_PROFILE, getArguments().getString(ARG_SELF_PROFILE));
			this.otherProfileId = savedInstanceState.getString(ARG_OTHER_PROFILE, getArguments().getString(ARG_OTHER_PROFILE));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		NavigationLayout navigationLayout = NavigationLayout.create(FooterIconSelected.Networking);
		// The title falls back to the generic chat title until the other profile is known;
		// loadOtherProfile replaces the whole bar once it arrives.
		if(this.otherProfile != null) {
			navigationLayout.setTitle(this.otherProfile.getName());
		} else {
			navigationLayout.setTitle(getString(R.string.chat_title));
		}
		setNavigationLayout(navigationLayout);
		
		return inflater.inflate(R.layout.fragment_chat_message, container, false);
	}

	@SuppressLint("WrongViewCast")
	@Override
	public void onViewCreated(View inflatedView, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(inflatedView, savedInstanceState);
		
		listMessages = (ListView) inflatedView.findViewById(R.id.list_message);
		final ImageButton buttonSend = (ImageButton) inflatedView.findViewById(R.id.buttonSend);
		buttonSend.setOnClickListener(this);
		editText = (EditText) inflatedView.findViewById(R.id.textMessage);
		
		// The self profile is requested before loadChat. If validateProfile calls back at once,
		// selfProfileId is then set before a new local chat copies it into its users.
		loadSelfProfile();
		loadOtherProfile();
		loadChat();
		
		// Covers the case where newInstance supplied all three pieces, so no load calls back.
		draw();
	}
	
	public void draw() {
		// Returns until all three pieces exist. Because each loader calls draw, the list appears
		// after whichever piece arrives last.
		if(this.chat == null || this.selfProfile == null || this.otherProfile == null) {
			return;
		}

		final ArrayList<ChatMessage> messages = this.chat.getMessages();
		
		//Sort
        Collections.sort(messages, new Comparator<ChatMessage>(){
            @Override
            public int compare(ChatMessage o1, ChatMessage o2) {
                if (o1==null && o2==null){
                    return 0;
                }else{
                    Date date1 = o1.getDateTime();
                    return date1.compareTo(o2.getDateTime());
                }
            }
        });

		// A new adapter is built on every draw, and draw runs on each chat or profile change.
		ChatMessageAdapter chatAdapter = new ChatMessageAdapter(messages, getAppActivity(), this.selfProfile, this.otherProfile);
		this.listMessages.setAdapter(chatAdapter);
		
		// Scrolls to the newest message: with 5 messages it selects index 4.
		this.listMessages.setSelection(this.listMessages.getCount() - 1);
	}
	
	private void loadSelfProfile() {
		if(this.selfProfile != null) return;
        
		validateProfile(new OnProfileChange() {
            @Override
            public void onProfileChange(Profile profile) {
            	// selfProfileId is what onDataChange compares against the chat's users to find the
            	// other participant.
            	ChatMessageFragment.this.selfProfile = profile;
        		ChatMessageFragment.this.selfProfileId = profile.getId();
        		draw();
            }
        });
	}
	
	private void loadOtherProfile() {
		// Returns when the profile is already present or its id is unknown. In the id-only case,
		// onDataChange calls this again once it has derived the id.
		if(this.otherProfile != null) return;
		if(this.otherProfileId == null) return;
		
		DatabaseReference profileReference = FirebaseInstance.getInstance().getFirebaseDatabase().getReference(ZendeMexApplication.getContext().getResources().getString(R.string.firebase_networking));
		// A live listener: every change to the other profile rebuilds the title bar and redraws
		// the list.
		otherProfileListener = profileReference.child("Profiles").child(otherProfileId).addValueEventListener(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				Map<String, Object> map = (Map<String, Object>) dataSnapshot.getValue();
                // The profile is built with the known otherProfileId as its id.
                ChatMessageFragment.this.otherProfile = new Profile(otherProfileId, map);
                NavigationLayout navigationLayout = NavigationLayout.create(FooterIconSelected.Networking);
        		navigationLayout.setTitle(ChatMessageFragment.this.otherProfile.getName());
        		setNavigationLayout(navigationLayout);
                draw();
			}

			@Override
			public void onCancelled(DatabaseError databaseError) {
			}
		});
	}

	private void loadChat() {
		// With an id, this fragment listens to that chat node, so onDataChange below receives
		// every change. With neither an id nor a chat, an unsaved local chat of the two users is
		// built for createChatAndSendMessage to fill.
		if(this.chatId != null) {
			FirebaseInstance.getInstance().getFirebaseDatabase().getReference(ZendeMexApplication.getContext().getResources().getString(R.string.firebase_chat)).child(chatId).addValueEventListener(this);
		}else if (chat == null){
			this.chat = new Chat();
			this.chat.setUsers(new ArrayList<String>());
			this.chat.setMessages(new ArrayList<ChatMessage>());

			this.chat.getUsers().add(selfProfileId);
			this.chat.getUsers().add(otherProfileId);
		}
	}

	/**
	 * The chat's listener goes with the view; onViewCreated adds it again.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Uses the same path and the same listener object that loadChat registered, which lets
		// removeEventListener match it.
		if(this.chatId != null) {
			FirebaseInstance.getInstance().getFirebaseDatabase().getReference(ZendeMexApplication.getContext().getResources().getString(R.string.firebase_chat)).child(chatId).removeEventListener(this);
		}
	}

	/**
	 * The other profile's listener is added once for the fragment, so it goes with the fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// otherProfileListener is non-null only when loadOtherProfile registered it, and
		// otherProfileId is not changed after that, so the path matches the one used to add it.
		if(this.otherProfileListener != null) {
			FirebaseInstance.getInstance().getFirebaseDatabase().getReference(ZendeMexApplication.getContext().getResources().getString(R.string.firebase_networking)).child("Profiles").child(otherProfileId).removeEventListener(otherProfileListener);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Only ids are saved; onCreate reads them back and falls back to the arguments for any
		// that are missing.
		if(this.selfProfile != null) {
			outState.putString(ARG_SELF_PROFILE, this.selfProfile.getId());
		}
		if(this.otherProfile != null) {
			outState.putString(ARG_OTHER_PROFILE, this.otherProfile.getId());
		}
		if(this.chat != null) {
			outState.putString(ARG_CHAT, this.chat.getId());
		}
	}
	
	@Override
	public void onClick(View v) {
		// A null chatId means the chat has not been stored yet, so the first message must create
		// it.
		if(v.getId() == R.id.buttonSend) {
            if (this.chatId == null){
                createChatAndSendMessage();
            }else {
                sendMessage();
            }
		}
	}

	public void createChatAndSendMessage(){
		ChatMessage message = new ChatMessage();
		message.setId("MSG001");
		message.setDateTime(Calendar.getInstance().getTime());
		// selfProfile must already be loaded before a send.
		message.setUser(selfProfile.getId());
        message.setText(editText.getText().toString());

		// The message is first added to the local chat, so the map written below already contains
		// it.
		this.chat.getMessages().add(message);

		// push gives a new unique key under the chat node, and the whole chat map is written
		// there.
		DatabaseReference newChat = getFirebaseInstance().getFirebaseDatabase().getReference(getString(R.string.firebase_chat)).push();
        final String keyChat = newChat.getKey();

		// When the write lands, the input is cleared and the fragment switches, once, to the stored
		// chat through its new key.
		newChat.addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				editText.setText("");
				hideKeyboard();
				// Setting chatId and calling loadChat makes this fragment listen on the stored
				// chat. From then on, sends go through sendMessage and onDataChange replaces the
				// local chat.
				chatId = keyChat;
				loadChat();
			}

			@Override
			public void onCancelled(DatabaseError databaseError) {
				Log.w("CREATE PROFILE", "loadPost:onCancelled", databaseError.toException());
			}
		});

        newChat.updateChildren(this.chat.toMap());
	}

	public void sendMessage() {
		// push gives each message its own unique key under Messages, so two sends do not overwrite
		// each other.
		DatabaseReference newChatMessage = getFirebaseInstance().getFirebaseDatabase().getReference(getString(R.string.firebase_chat)).child(this.chatId).child("Messages").push();

		ChatMessage message = new ChatMessage();
		message.setDateTime(Calendar.getInstance().getTime());
		message.setUser(selfProfile.getId());
        message.setText(editText.getText().toString());

		// The input is cleared and the keyboard hidden only after the single read fires. The
		// message itself reaches the list through the chat listener, which redraws.
		newChatMessage.addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				editText.setText("");
				hideKeyboard();
			}

			@Override
			public void onCancelled(DatabaseError databaseError) {
				Log.w("CREATE PROFILE", "loadPost:onCancelled", databaseError.toException());
			}
		});
        newChatMessage.updateChildren(message.toMap());
	}
	
	public void hideKeyboard() {   
	    // Check if no view has focus:
	    InputMethodManager inputManager = (InputMethodManager) getAppActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
	    // The fallback View only avoids a null reference; it is not attached to any window.
	    View view = getAppActivity().getCurrentFocus();
	    if (view == null) {
	    	view = new View(getAppActivity());
	    }
	    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	public void onDataChange(DataSnapshot dataSnapshot) {
        // Rebuilds the chat from the snapshot on every change and redraws.
        Map<String, Object> map = (Map<String, Object>) dataSnapshot.getValue();
        this.chat = new Chat(chatId, map);
        draw();

        // Runs only while the other id is unknown, so loadOtherProfile adds its listener only
        // once. With users [A, B] and self A, the other is B; when the first user is not self, it
        // is taken as the other. The chat must therefore hold two users whenever self comes first.
        if(this.otherProfileId == null) {
            if(this.chat.getUsers().get(0).equals(this.selfProfileId)) {
                this.otherProfileId = this.chat.getUsers().get(1);
            } else {
                this.otherProfileId = this.chat.getUsers().get(0);
            }

            loadOtherProfile();
        }
	}

	@Override
	public void onCancelled(DatabaseError databaseError) {
	}
	
}
