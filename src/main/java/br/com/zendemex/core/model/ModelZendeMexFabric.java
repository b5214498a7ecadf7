/*
 * Default factory that passes each raw map straight to the Event or Keynote map constructor and
 * adds no logic of its own.
 */
package br.com.zendemex.core.model;

import java.util.Map;

public class ModelZendeMexFabric implements ModelFabric {

    @Override
    public Event createEvent(Map<String, Object> value) {
        return new Event(value);
    }

    @Override
    public Keynote createKeynote(String id, Map<String, Object> value) {
        return new Keynote(id, value);
    }

}
