/*
 * Holds one global DefaultPagingPolicy plus a map of further policies keyed by string. Both start
 * with defaults, an empty map and a fresh policy, and the setters can replace either one.
 */
package alrelix.paging.policy;

import alrelix.refresh.BeanRefreshSupport;

import java.util.HashMap;
import java.util.Map;

public class PagingPolicyResolver implements BeanRefreshSupport{
	
	private Map<String, DefaultPagingPolicy> optionalPolicyMap = new HashMap<>();
	private DefaultPagingPolicy globalPolicy = new DefaultPagingPolicy(); 

	
	public Map<String, DefaultPagingPolicy> getOptionalPolicyMap() {
		return optionalPolicyMap;
	}
	public void setOptionalPolicyMap(Map<String, DefaultPagingPolicy> optionalPolicyMap) {
		this.optionalPolicyMap = optionalPolicyMap;
	}
	public DefaultPagingPolicy getGlobalPolicy() {
		return globalPolicy;
	}
	public void setGlobalPolicy(DefaultPagingPolicy globalPolicy) {
		this.globalPolicy = globalPolicy;
	}
}
