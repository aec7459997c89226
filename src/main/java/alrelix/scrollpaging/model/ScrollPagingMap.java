package alrelix.scrollpaging.model;

import java.util.HashMap;
import java.util.Map;

/**
 * ScrollPagingEntity whose search values and paging results are held in a map.
 */
public class ScrollPagingMap extends ScrollPagingEntity {
	private Map<String, Object> map = new HashMap<String, Object>();

	public Map<String, Object> getMap() {
		return map;
	}

	public void setMap(Map<String, Object> map) {
		this.map = map;
	}
}
