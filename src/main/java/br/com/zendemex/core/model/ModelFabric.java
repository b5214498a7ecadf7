/*
 * Factory contract for building Event and Keynote models from raw database maps.
 */
package br.com.zendemex.core.model;

import java.util.Map;

public interface ModelFabric {

    public Event createEvent(Map<String, Object> value);

    public Keynote createKeynote(String id, Map<String, Object> value);

}
