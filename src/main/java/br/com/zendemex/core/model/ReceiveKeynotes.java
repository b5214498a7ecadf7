/*
 * Model read from a map holding a Password string and an optional Users map. The key of each Users
 * entry, together with its value cast to a string map, builds one ReceiveUser.
 */
package br.com.zendemex.core.model;

import br.com.zendemex.core.helpers.ModelHelper;

import java.util.ArrayList;
import java.util.Map;

public class ReceiveKeynotes {
    private String password;
    private ArrayList<ReceiveUser> users;

    public ReceiveKeynotes() {
    }

    public ReceiveKeynotes(Map<String, Object> map) {
        this.password = ModelHelper.GetString(map, "Password");
        // Without a Users key, users stays null rather than empty.
        if (map.containsKey("Users")) {
            this.users = new ArrayList<>();
            for (Map.Entry<String, Object> user : ((Map<String, Object>) map.get("Users")).entrySet()) {
                this.users.add(new ReceiveUser(user.getKey(), (Map<String, String>) user.getValue()));
            }
        }
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public ArrayList<ReceiveUser> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<ReceiveUser> users) {
        this.users = users;
    }
}
