package mwg.com.zendemex.fiesp.model;

import br.com.zendemex.core.model.Event;

import java.util.Map;

/**
 * Event type that this app's fabric creates.
 */
public class TJCCEvent extends Event {

	/** Constroi um Evento
	 * Neste caso, nao eh necessario configurar nada */
	public TJCCEvent(){

	}

	/**
	 * All fields are read by the base Event constructor.
	 */
	public TJCCEvent(Map<String, Object> eventData) {
		super(eventData);
	}

}
