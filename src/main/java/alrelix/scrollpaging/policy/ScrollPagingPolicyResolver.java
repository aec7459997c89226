/*
 * Holds the scroll-paging policies: one global DefaultScrollPagingPolicy and a map of optional
 * policies keyed by string. The constructor starts both as non-null values, an empty HashMap and a
 * new default policy. The setters replace them with whatever is passed, including null.
 */
package alrelix.scrollpaging.policy;

import alrelix.refresh.BeanRefreshSupport;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link ScrollPagingPolicyResolver} 클래스는 페이징 스크롤을 적용해주는 관련 정책 클래스이다.
 * 
 */
public class ScrollPagingPolicyResolver implements BeanRefreshSupport {

    /**
     * Optional policies keyed by string; no lookup or fallback to the global policy happens in
     * this class.
     */
    private Map<String,DefaultScrollPagingPolicy> optionalPolicyMap;
    
    private DefaultScrollPagingPolicy globalPolicy;
    
    public ScrollPagingPolicyResolver() {
        this.optionalPolicyMap = new HashMap<String,DefaultScrollPagingPolicy>();
        this.globalPolicy = new DefaultScrollPagingPolicy();
    }

    public Map<String, DefaultScrollPagingPolicy> getOptionalPolicyMap() {
        return optionalPolicyMap;
    }

    public void setOptionalPolicyMap(Map<String, DefaultScrollPagingPolicy> optionalPolicyMap) {
        this.optionalPolicyMap = optionalPolicyMap;
    }

    public DefaultScrollPagingPolicy getGlobalPolicy() {
        return globalPolicy;
    }

    public void setGlobalPolicy(DefaultScrollPagingPolicy globalPolicy) {
        this.globalPolicy = globalPolicy;
    }
}
