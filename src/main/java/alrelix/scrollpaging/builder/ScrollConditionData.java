package alrelix.scrollpaging.builder;

/**
 * One key of a pageConditionKey: its name, the key value of the next page's first row and its
 * sort direction.
 */
public class ScrollConditionData {
	private String key;
	private String value;
	private String orderByDescKey;
	private String orderByDescValue;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getOrderByDescKey() {
		return orderByDescKey;
	}

	public void setOrderByDescKey(String orderByDescKey) {
		this.orderByDescKey = orderByDescKey;
	}

	public String getOrderByDescValue() {
		return orderByDescValue;
	}

	public void setOrderByDescValue(String orderByDescValue) {
		this.orderByDescValue = orderByDescValue;
	}
}
