/*
 * Chat model that loads an id, its messages and its user list from a map of fields, and writes
 * them back with toMap. Messages are ChatMessage objects built from the nested "Messages" map and
 * keyed again by message id on the way out.
 */
package br.com.zendemex.core.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Chat {

    public Chat() {

    }

    /**
     * Every message entry is keyed by its message id; a chat with no "Messages" key has no
     * messages yet.
     */
    public Chat(String id, Map<String, Object> data) {
        this.id = id;
        // The order of messages in the list follows the iteration order of this map.
        Map<String, Object> listChat= (Map<String, Object>) data.get("Messages");
        this.messages = new ArrayList<>();
        if (listChat != null) {
            for (Map.Entry<String, Object> entry : listChat.entrySet()) {
                ChatMessage msg = new ChatMessage(entry.getKey(), (Map<String, Object>) entry.getValue());
                messages.add(msg);
            }
        }
        // Stored as given, so users stays null when the data has no "Users" key.
        this.users = (ArrayList<String>) data.get("Users");
    }

    private String id;

    private ArrayList<ChatMessage> messages;

    private ArrayList<String> users;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<ChatMessage> getMessages() {
        return messages;
    }

    public void setMessages(ArrayList<ChatMessage> messages) {
        this.messages = messages;
    }

    public ArrayList<String> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<String> users) {
        this.users = users;
    }

    public Map<String, Object> toMap() {
        HashMap<String, Object> fields = new HashMap<>();

        Map<String, Object> listaChat = new HashMap<String, Object>();
        // Rebuilds the nested map by id, so two messages sharing an id leave only the later one.
        for (ChatMessage msg: getMessages()) {
            listaChat.put(msg.getId(), msg.toMap());
        }
        fields.put("Messages",listaChat);
        fields.put("Users",users);

        return fields;
    }
}
