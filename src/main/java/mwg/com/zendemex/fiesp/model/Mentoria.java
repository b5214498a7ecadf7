/*
 * Holds a mentoring entry, meaning an id, a name and a list of "Mentores" strings, filled from a
 * key-value data map.
 */
package mwg.com.zendemex.fiesp.model;

import br.com.zendemex.core.helpers.ModelHelper;

import java.util.ArrayList;
import java.util.Map;

public class Mentoria {
	private  String id;
	private String name;
	/**
	 * Starts empty for the no-argument constructor.
	 */
	private ArrayList<String> mentores = new ArrayList<String>();

	public Mentoria() {
	}

	/**
	 * data must not be null, or the lookups below throw.
	 */
	public Mentoria(String id,Map<String, Object> data) {
		this();
		this.id = id;

		Map<String, Object> messagesData = (Map<String, Object>) data.get("Messages");

		name = ModelHelper.GetString(data,"Name");
		// If "Mentores" is missing, this sets the list to null and replaces the empty default; any
		// value that is not an ArrayList throws ClassCastException.
		mentores = (ArrayList<String>) data.get("Mentores");
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<String> getMentores() {
		return mentores;
	}

	public void setMentores(ArrayList<String> mentores) {
		this.mentores = mentores;
	}
}
