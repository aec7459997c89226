/*
 * Converts a scroll-paging condition key string into structured condition data, and builds the
 * next page's key from query results. createScrollConditionData splits the key with three
 * configurable separators into ScrollConditionData items holding a key, an optional value and an
 * order direction. transfer and transferForMap reparse the key stored on the ScrollPagingList.
 * They then serialize it again with each key's value taken from the next-page condition data,
 * writing the result onto an entity or into a ScrollPagingMap. Separators default to
 * ScrollPagingConstants per instance, so parsing and building agree only when both sides use the
 * same separator settings.
 */
package alrelix.scrollpaging.util;

import alrelix.scrollpaging.ScrollPagingConstants;
import alrelix.scrollpaging.builder.ScrollConditionData;
import alrelix.scrollpaging.exception.ScrollPagingException;
import alrelix.scrollpaging.model.ScrollPagingEntity;
import alrelix.scrollpaging.model.ScrollPagingList;
import alrelix.scrollpaging.model.ScrollPagingMap;
import alrelix.util.NullUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 동적쿼리의 컨디션 데이터를 처리하기 위한 util
 * 
 */
public class ScrollPagingTransfer {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(ScrollPagingTransfer.class);
    
    /**
     * Separates one condition from the next. Because parsing uses StringTokenizer, each character
     * of this string acts as a delimiter on its own; the same holds for the other two separators.
     */
    private String conditionKeySeparator = ScrollPagingConstants.CONDITION_KEY_SEPARATOR;    
    
    /**
     * Separates a condition's key/value part from its order-direction part.
     */
    private String conditionKeyOrderbySeparator = ScrollPagingConstants.CONDITION_KEY_ORDERBY_SEPARATOR;

    /**
     * Separates a key from its value, and the order key from the order direction.
     */
    private String conditionKeyValueEquitySeparator = ScrollPagingConstants.CONDITION_KEY_VALUE_EQUITY_SEPARATOR;
    
    public void setConditionKeySeparator(String conditionKeySeparator) {
        this.conditionKeySeparator = conditionKeySeparator;
    }
    
    public String getConditionKeySeparator(){
        return this.conditionKeySeparator;
    }
    
    public String getConditionKeyOrderbySeparator() {
        return conditionKeyOrderbySeparator;
    }
    
    public void setConditionKeyOrderbySeparator(String conditionKeyOrderbySeparator) {
        this.conditionKeyOrderbySeparator = conditionKeyOrderbySeparator;
    }
    
    public void setConditionKeyValueEquitySeparator(String conditionKeyValueEquitySeparator) {
        this.conditionKeyValueEquitySeparator = conditionKeyValueEquitySeparator;
    }
    
    public String getConditionKeyValueEquitySeparator() {
        return conditionKeyValueEquitySeparator;
    }

    /**
     * 리스트 데이터를 이용하여  스크롤 페이징에 필요한 페이징스크롤키와 페이징 컬럼 정보를 MAP 객체에 넣어 주는 메소드 
     * 
     * @param pagingScrollEntity 페이징스크롤데이타
     * @param resource 쿼리 수행결과 페이징스크롤리스트
     * @return scrollPagingMap 페이징스크롤데이타 
     * 
     */   
    public ScrollPagingMap transferForMap(ScrollPagingEntity pagingScrollEntity, List<?> resource) {
        ScrollPagingMap scrollPagingMap = new ScrollPagingMap();
        Map<String, Object> resultMap = new HashMap<String, Object>();
        // Casts without a null check, so resource must be a non-null ScrollPagingList.
        ScrollPagingList<?> scrollPagingList = (ScrollPagingList<?>) resource;
        
        scrollPagingMap.setPageCount(scrollPagingList.getPageCount());
        scrollPagingMap.setPageNextYn(scrollPagingList.getPageNextYn());
        scrollPagingMap.setPageTotalCount(scrollPagingList.getPageTotalCount());
        
        resultMap.put(ScrollPagingConstants.PAGE_COUNT, scrollPagingList.getPageCount());
        resultMap.put(ScrollPagingConstants.PAGE_NEXT_YN, scrollPagingList.getPageNextYn());
        resultMap.put(ScrollPagingConstants.PAGE_TOTAL_COUNT, scrollPagingList.getPageTotalCount());
        
        // Conditions are parsed from the entity carried by the list. The value check is off
        // because values are refilled from the result row below.
        List<ScrollConditionData> conditionList = createScrollConditionData(scrollPagingList.getPagingScrollEntity(), false);
        
        int splitPageCurrentKeyCount = conditionList.size();
        String conditionKey = null;
        Object fieldValue = null;
        String camelFieldName = null;
        String parsedPageConditionKey = null;
        StringBuilder pageConditionKey = new StringBuilder();
        
        // The next-page data must be a Map keyed by camel-case field names; the cast is unchecked.
        Map<String, Object> resourceObject = (Map<String, Object>)scrollPagingList.getNextPageConditionData();
        
        for (int index = 0 ; index < splitPageCurrentKeyCount; index++) {            
            conditionKey = null;
            fieldValue = null;
            camelFieldName = null;
            
            ScrollConditionData scrollConditionData = conditionList.get(index);
            conditionKey = scrollConditionData.getKey();
            
            // Map lookups use the camel-case form of the condition key, while transfer looks up
            // getters by the raw key.
            camelFieldName = ScrollPagingMethodConvert.methodToCamel(conditionKey);
     
            if(!NullUtil.isNull(resourceObject)) {
                fieldValue = resourceObject.get(camelFieldName);
            }
            
            // Each item is written as key[E value][O orderKey][E direction], using equity
            // separator E and order separator O. For example, key a with value 10 and descending
            // order gives "aE10O" + ORDER_BY_KEY + "E" + DESC_VALUE. When parsed again, the order
            // part splits on E and its second token becomes the direction.
            pageConditionKey.append(scrollConditionData.getKey());
            // A null field value writes the key alone. If the page-next flag is Y, parsing that
            // key later with the null check on throws DEOSCR001.
            if(fieldValue != null){
                pageConditionKey.append(this.conditionKeyValueEquitySeparator);
                pageConditionKey.append(fieldValue);
            }            
            if(!NullUtil.isNone(scrollConditionData.getOrderByDescKey())) {
                pageConditionKey.append(this.conditionKeyOrderbySeparator);
                pageConditionKey.append(scrollConditionData.getOrderByDescKey());
            }
            if(!NullUtil.isNone(scrollConditionData.getOrderByDescValue())) {
                // Makes sure the order separator is written exactly once, whether or not an order
                // key came first.
                if(NullUtil.isNone(scrollConditionData.getOrderByDescKey())) {
                    pageConditionKey.append(this.conditionKeyOrderbySeparator);
                }
                pageConditionKey.append(this.conditionKeyValueEquitySeparator);
                pageConditionKey.append(scrollConditionData.getOrderByDescValue());
            }

            // Separators go only between items, so there is no trailing separator.
            if( index != splitPageCurrentKeyCount-1 ) {
                pageConditionKey.append(this.conditionKeySeparator);
            }
        }
        parsedPageConditionKey = pageConditionKey.toString();
        scrollPagingMap.setPageConditionKey(parsedPageConditionKey);
        // The same key string is stored both on the map object and inside its result map.
        resultMap.put(ScrollPagingConstants.PAGE_CONDITION_KEY, parsedPageConditionKey);
        scrollPagingMap.setMap(resultMap);
        return scrollPagingMap;    
    }

   /**
     * 리스트 데이터를 이용하여  스크롤 페이징에 필요한 페이징스크롤키와 페이징 컬럼 정보를 넣어 주는 메소드 
     * 
     * @param target 페이징스크롤데이타
     * @param resource 쿼리 수행결과 페이징스크롤리스트
     * @return pagingScrollEntity 페이징스크롤데이타 
     * 
     */  
    public Object transfer(Object target, List<?> resource) {
        
        // The cast comes before the null check; a null list passes the cast and returns null
        // below.
        ScrollPagingList<?> pagingScrollList = (ScrollPagingList<?>) resource;
        
        if(pagingScrollList == null || target == null) {
            return null;
        }
        ((ScrollPagingEntity)target).setPageCount(pagingScrollList.getPageCount());
        ((ScrollPagingEntity)target).setPageNextYn(pagingScrollList.getPageNextYn());        
        ((ScrollPagingEntity)target).setPageTotalCount(pagingScrollList.getPageTotalCount());
        
        // Same reparse as in transferForMap, with the value check off.
        List<ScrollConditionData> conditionList = createScrollConditionData(pagingScrollList.getPagingScrollEntity(), false);
        
        Object resourceObject = null;
        
        FastConditionReflector fastReflectorResourceObject = null;
        
        resourceObject = pagingScrollList.getNextPageConditionData();
        
        // Without next-page data no reflector is made, and every key is written without a value.
        if(!NullUtil.isNull(resourceObject)) {
            fastReflectorResourceObject = FastConditionReflector.forClass(resourceObject.getClass());     
        }
        
        int splitPageCurrentKeyCount = conditionList.size();
        String conditionKey = null;
        Object fieldValue = null;
        
        StringBuilder pageConditionKey = new StringBuilder();
        
        for (int index = 0 ; index < splitPageCurrentKeyCount; index++) {            
            conditionKey = null;
            fieldValue = null;
            
            ScrollConditionData scrollConditionData = conditionList.get(index);
            conditionKey = scrollConditionData.getKey();
            if(!NullUtil.isNull(fastReflectorResourceObject)) {
                // The condition key is used directly as the property name in the getter map. A key
                // with no matching getter gives a null method name, and the DevonException
                // propagates out of transfer.
                fieldValue = fastReflectorResourceObject.invokeGetter(fastReflectorResourceObject.getterMethods.get(conditionKey), resourceObject);
            }
            pageConditionKey.append(scrollConditionData.getKey());
            if(fieldValue != null){
                pageConditionKey.append(this.conditionKeyValueEquitySeparator);
                pageConditionKey.append(fieldValue);
            }            
            
            if(!NullUtil.isNone(scrollConditionData.getOrderByDescKey())) {
                pageConditionKey.append(this.conditionKeyOrderbySeparator);
                pageConditionKey.append(scrollConditionData.getOrderByDescKey());
            }
            if(!NullUtil.isNone(scrollConditionData.getOrderByDescValue())) {
                if(NullUtil.isNone(scrollConditionData.getOrderByDescKey())) {
                    pageConditionKey.append(this.conditionKeyOrderbySeparator);
                }
                pageConditionKey.append(this.conditionKeyValueEquitySeparator);
                pageConditionKey.append(scrollConditionData.getOrderByDescValue());
            }
            if( index != splitPageCurrentKeyCount-1 ) {
                pageConditionKey.append(this.conditionKeySeparator);
            }
        }
        
        ((ScrollPagingEntity)target).setPageConditionKey(pageConditionKey.toString());
        
        // Returns the same target object, updated in place.
        return target;
    }
        
    /**
     * The one-argument form turns the value check on, for keys arriving with a request.
     */
    public List<ScrollConditionData> createScrollConditionData(ScrollPagingEntity pagingScrollEntity) {
        
        return createScrollConditionData(pagingScrollEntity, true);
    }
    
    /**
     * pagingScrollEntity and its page condition key must be non-null, since StringTokenizer
     * rejects a null string. An empty key gives an empty list. With the check on and page-next Y,
     * every condition must carry a value.
     */
    public List<ScrollConditionData> createScrollConditionData(ScrollPagingEntity pagingScrollEntity, boolean conditionKeyNullCheck) {

        List<ScrollConditionData> list = new ArrayList<ScrollConditionData>();
        /* 파라미터 pageConditionKey 값은 String으로 넘어온다 */
        String[] tokenPageCurrentKey = null;
        String pageConditionKey = pagingScrollEntity.getPageConditionKey();
        String pageNextYn = pagingScrollEntity.getPageNextYn();
        
        /* 파라미터 컨디션 키를 컨디션  키 셀퍼레이터 문자열로 Tokenizing 한다. */
        tokenPageCurrentKey = conditionTokenizer(pageConditionKey, conditionKeySeparator);
        
        int tokenPageCurrentKeyCount = tokenPageCurrentKey.length;
        
        String conditionKey = null;
        String conditionValue = null;
        
        /* 주의: orderbyType 은 명시적으로  주기로한 데이타만 가져가도록 구현하도록 한다.*/
        String orderByType = null;
            
        /* Tokenizing 한 컨디션 관련 정보를 loop 처리해서 모델에 set 해준다.*/
        for (int index = 0; index < tokenPageCurrentKeyCount; index++) {
    
            String[] pageCurrentKeyCondition = null;
            
            // Part 0 holds key[=value], and part 1, if present, holds the order direction. The
            // order part is read only when there are exactly two parts.
            pageCurrentKeyCondition = conditionTokenizer(tokenPageCurrentKey[index], conditionKeyOrderbySeparator);
            int pageCurrentKeyConditionCount = pageCurrentKeyCondition.length;
            
            conditionKey = null;
            conditionValue = null;
            orderByType = null;
            
            if (pageCurrentKeyConditionCount > 0 ) {
                
                String[] pageCurrentKeyConditionValue = null;
                
                pageCurrentKeyConditionValue = conditionTokenizer(pageCurrentKeyCondition[0], conditionKeyValueEquitySeparator);

                int pageCurrentKeyConditionValueCount = pageCurrentKeyConditionValue.length;

                if(pageCurrentKeyConditionValueCount > 0 ) {
                    conditionKey = pageCurrentKeyConditionValue[0].trim();
                } 
                //컨디션 key=val 에서 val 값도 받도록 한다. 여기서  컨디션 value값이 Keyset value값이된다.
                if(pageCurrentKeyConditionValueCount == 2) {
                    conditionValue = pageCurrentKeyConditionValue[1].trim();
                }
            } 
                        
            if (pageCurrentKeyConditionCount == 2 ) {
                
                String[] pageCurrentKeyConditionValue = null;
                
                // With one token that token is the direction. With two, for example an order key
                // followed by DESC, the second token is the direction.
                pageCurrentKeyConditionValue = conditionTokenizer(pageCurrentKeyCondition[1], conditionKeyValueEquitySeparator);
                
                int pageCurrentKeyConditionValueCount = pageCurrentKeyConditionValue.length;
                
                if(pageCurrentKeyConditionValueCount > 0 ) {
                    orderByType = pageCurrentKeyConditionValue[0].trim();
                } 
                
                if(pageCurrentKeyConditionValueCount == 2) {
                    orderByType = pageCurrentKeyConditionValue[1].trim();
                } 

            }
            
            // Conditions whose key is missing or blank are dropped silently, even when the value
            // check is on.
            if(conditionKey != null &&  !conditionKey.trim().equals("")) {

                ScrollConditionData scrollConditionData = new ScrollConditionData();

                if(conditionKeyNullCheck) {
                    if(ScrollPagingConstants.SCROLL_NEXT_Y.equals(pageNextYn) && (conditionKey == null ||  "".equals(conditionKey.trim()) || conditionValue == null || "".equals(conditionValue))) {
                        LOGGER.error("conditionKey or conditionValue is empty or null ,[conditionKey : {}] [conditionValue : {} ]"
                                ,conditionKey, conditionValue);
                        
                        throw new ScrollPagingException("DEOSCR001","conditionKey or conditionValue is empty or null ,[conditionKey : " + conditionKey + "] [conditionValue : " + conditionValue + " ]");
                    }  
                }
                scrollConditionData.setKey(conditionKey);
                scrollConditionData.setValue(conditionValue);
                // The direction is compared case-insensitively with the descending constant. Any
                // other non-empty text means ascending, and a missing direction leaves both order
                // fields unset.
                if(!NullUtil.isNone(orderByType) && ScrollPagingConstants.SCROLL_CONDITION_ORDER_BY_DESC_VALUE.equalsIgnoreCase(orderByType.trim())) {
                    scrollConditionData.setOrderByDescKey(ScrollPagingConstants.SCROLL_CONDITION_ORDER_BY_KEY);
                    scrollConditionData.setOrderByDescValue(ScrollPagingConstants.SCROLL_CONDITION_ORDER_BY_DESC_VALUE);
                } else if(!NullUtil.isNone(orderByType) && !ScrollPagingConstants.SCROLL_CONDITION_ORDER_BY_DESC_VALUE.equalsIgnoreCase(orderByType.trim())) {
                    scrollConditionData.setOrderByDescKey(ScrollPagingConstants.SCROLL_CONDITION_ORDER_BY_KEY);
                    scrollConditionData.setOrderByDescValue(ScrollPagingConstants.SCROLL_CONDITION_ORDER_BY_ASC_VALUE);
                }
                list.add(scrollConditionData);
            } 
        }
        
        return list;
    }
    
    /**
     * StringTokenizer drops empty tokens, so with "," as separator "a,,b" yields ["a","b"], and a
     * leading or trailing separator adds nothing.
     */
    private static String[] conditionTokenizer(String condition,String conditionSeparator){
        StringTokenizer token = new StringTokenizer(condition, conditionSeparator);
        
        // The array is sized from countTokens before iterating, so it is filled exactly.
        String[] tokenCondition = new String[token.countTokens()];
        
        int index = 0;
        while (token.hasMoreElements()){
            tokenCondition[index] = token.nextToken();
            index++;
        }
        return tokenCondition;
    }
    

}
