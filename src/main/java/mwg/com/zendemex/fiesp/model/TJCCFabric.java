/*
 * A factory that makes the core build each event from its data map as a TJCCEvent.
 */
package mwg.com.zendemex.fiesp.model;

import br.com.zendemex.core.model.Event;
import br.com.zendemex.core.model.ModelZendeMexFabric;

import java.util.Map;

public class TJCCFabric extends ModelZendeMexFabric {

	@Override
	public Event createEvent(Map<String, Object> data) {
		return new TJCCEvent(data);
	}
}
