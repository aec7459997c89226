/*
 * Wraps a caller's SQL in keyset-style scroll paging queries. getCountSql surrounds it with a
 * COUNT subquery. getPagingSql picks a dialect from a substring of the JDBC URL, and every dialect
 * builder asks createConditionQuery for a WHERE fragment and an ORDER BY list built from the
 * entity's condition keys, then caps the result at pageCount + 1 rows. Both public methods first
 * pass the URL through dataSourceCheck, which throws ScrollPagingException when none of the
 * dialect substrings match.
 */
package alrelix.scrollpaging.builder;

import alrelix.paging.builder.PagingQueryBuilder;
import alrelix.scrollpaging.ScrollPagingConstants;
import alrelix.scrollpaging.exception.ScrollPagingException;
import alrelix.scrollpaging.model.ScrollPagingEntity;
import alrelix.util.NullUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatabaseAwareScrollPagingQueryBuilder implements PagingQueryBuilder<ScrollPagingEntity>{
	
	private static final Logger LOGGER = LoggerFactory.getLogger(DatabaseAwareScrollPagingQueryBuilder.class);

	private static final String  ORDER_BY_DESC=" DESC ";
	private static final String  AND=" AND ";
	private static final String  SPACE=" ";
	private static final String  COMMA=" , ";
	
	@Override
	public String getCountSql(String originalSql, ScrollPagingEntity pagingScrollEntity, String databaseUrl) {
		
		dataSourceCheck(databaseUrl);
		
		// The entity is not used; the count covers every row of the wrapped SQL, aliased A.
		String countSql="SELECT COUNT(1) \nFROM ("+"\n\t"+originalSql+" \n) A\n";
		
		return countSql;
	}

	@Override
	public String getPagingSql(String originalSql, ScrollPagingEntity pagingScrollEntity, String databaseUrl) {
		
		dataSourceCheck(databaseUrl);
		
		String indexSql = originalSql;
		
		// Matching uses indexOf > 0, so a hit at position 0 does not count; :postgres has no
		// trailing colon, so it also matches :postgresql:. dataSourceCheck accepts the same eight
		// substrings, so one of these branches always applies.
		if(databaseUrl.indexOf(":oracle:") > 0 || databaseUrl.indexOf(":tibero:") > 0 ) {
			//oracle, tibero
			indexSql = buildOracleStylePagingSql(originalSql, pagingScrollEntity);
		}else if(databaseUrl.indexOf(":hsqldb:") > 0) {
			//hsqldb
			indexSql = buildHsqldbStylePagingSql(originalSql, pagingScrollEntity);
		} else if (databaseUrl.indexOf(":mysql:") > 0 || databaseUrl.indexOf(":mariadb:") > 0 || databaseUrl.indexOf(":postgres") > 0 ||  databaseUrl.indexOf(":edb:") > 0 || databaseUrl.indexOf(":h2:") > 0) {
			indexSql = buildMySqlStylePagingSql(originalSql, pagingScrollEntity);
		}
		
		return indexSql;
	}
	
	private void dataSourceCheck(String databaseUrl) {
		// The empty branch means the URL is accepted; any other URL is logged and rejected with
		// code DEOSCR002.
		if (databaseUrl.indexOf(":oracle:") > 0 || databaseUrl.indexOf(":tibero:") > 0 ||  databaseUrl.indexOf(":mysql:") > 0 || databaseUrl.indexOf(":mariadb:") > 0 || databaseUrl.indexOf(":postgres") > 0 || databaseUrl.indexOf(":edb:") > 0 || databaseUrl.indexOf(":hsqldb:") > 0 || databaseUrl.indexOf(":h2:") > 0 ) {

		}else {
			LOGGER.error(" ScrollPage support {} ", "ORACLE, TIBERO, HSQL, MYSQL, MARIADB, POSTGRES, H2");
			throw new ScrollPagingException("DEOSCR002", "ScrollPage support ORACLE, TIBERO, HSQL, MYSQL, MARIADB, POSTGRES, H2");
		}
	}

	// 조건 값의 작은따옴표를 이스케이프하여 SQL 리터럴로 사용
	private String escapeValue(Object value) {
		// Every condition value is written as a quoted literal, so O'Neil becomes O''Neil inside
		// the quotes; String.valueOf turns null into the text null.
		return String.valueOf(value).replace("'", "''");
	}

	// ORDER BY 절 생성
	private void createOrderByQuery(int index, StringBuilder orderByQuery, List<ScrollConditionData> conditionList) {

		// Called once per index in ascending order, each call adds exactly one column: the first
		// key, then a comma and the key at index, with DESC when its order value is D. The loop
		// below skips every i but index, so earlier keys are not appended again. Keys a (D) and b
		// (A) give a DESC , b.
		if (index == 0) {
			ScrollConditionData scrollConditionData = conditionList.get(index);
			orderByQuery.append(scrollConditionData.getKey());
			if (ScrollPagingConstants.SCROLL_CONDITION_ORDER_BY_DESC_VALUE
					.equals(scrollConditionData.getOrderByDescValue())) {
				orderByQuery.append(ORDER_BY_DESC);
			}
		} else {
			for (int i = 0; i < index + 1; i++) {
				ScrollConditionData scrollConditionData = conditionList.get(i);
				if (i == index) {
					if (ScrollPagingConstants.SCROLL_CONDITION_ORDER_BY_DESC_VALUE
							.equals(scrollConditionData.getOrderByDescValue())) {
						orderByQuery.append(COMMA);
						orderByQuery.append(scrollConditionData.getKey());
						orderByQuery.append(ORDER_BY_DESC);
					} else {
						orderByQuery.append(COMMA);
						orderByQuery.append(scrollConditionData.getKey());
					}
				}
			}
		}
	}

	/**
	 * Builds the keyset filter and the ORDER BY list in one pass over the condition keys. For keys
	 * a then b, both ascending with values 5 and 7, the filter reads AND a >= '5' AND ( a > '5' OR
	 * ( a = '5' AND b >= '7' ) ), so the last key compares inclusively and each earlier one
	 * strictly. A D order value turns > into <.
	 */
	private Map<String, String> createConditionQuery(String originalSql, ScrollPagingEntity pagingScrollEntity) {

		StringBuilder conditionQuery = new StringBuilder();
		StringBuilder orderByQuery = new StringBuilder();
		StringBuilder nextConditionQuery = new StringBuilder();

		List<ScrollConditionData> conditionList = pagingScrollEntity.getPageConditionList();
		int conditionListCount = conditionList.size();
		int conditionFinalCount = conditionListCount - 1;

		for (int index = 0; index < conditionListCount; index++) {
			String inequality = " >";
			String equality = " ";

			// The ORDER BY column is added for every key even when no filter is built.
			createOrderByQuery(index, orderByQuery, conditionList);

			// Filters are written only when pageNextYn is set and not blank; otherwise the query
			// returns the first rows in key order.
			if (NullUtil.isNull(pagingScrollEntity.getPageNextYn()) == false && NullUtil.isNone(pagingScrollEntity.getPageNextYn().trim()) == false) {
				ScrollConditionData scrollConditionData = conditionList.get(index);
				if (ScrollPagingConstants.SCROLL_CONDITION_ORDER_BY_DESC_VALUE
						.equals(scrollConditionData.getOrderByDescValue())) {
					inequality = " <";
				}
				if (index == conditionFinalCount) {
					equality = "=";
				}
				// The first key adds a leading inclusive bound and opens the parenthesis, and
				// later keys add OR branches prefixed by equalities on all earlier keys.
				if (index == 0) {
					conditionQuery.append("\t AND ");
					conditionQuery.append(scrollConditionData.getKey());
					conditionQuery.append(inequality);
					conditionQuery.append("= ");
					conditionQuery.append("'");
					conditionQuery.append(escapeValue(scrollConditionData.getValue()));
					conditionQuery.append("'");
					conditionQuery.append("\n\t AND \n\t(\n\t\t");
					conditionQuery.append(scrollConditionData.getKey());
					conditionQuery.append(inequality);
					conditionQuery.append(equality);
					conditionQuery.append(SPACE);
					conditionQuery.append("'");
					conditionQuery.append(escapeValue(scrollConditionData.getValue()));
					conditionQuery.append("'");
				} else {
					conditionQuery.append("\n\t\tOR ( ");
					conditionQuery.append(nextConditionQuery);
					conditionQuery.append(scrollConditionData.getKey());
					conditionQuery.append(inequality);
					conditionQuery.append(equality);
					conditionQuery.append(SPACE);
					conditionQuery.append("'");
					conditionQuery.append(escapeValue(scrollConditionData.getValue()));
					conditionQuery.append("'");
					conditionQuery.append(" )\n ");
				}

				// The parenthesis closes after the last key, which with a single key is also the
				// first.
				if (index == conditionFinalCount) {
					conditionQuery.append("\t)\n ");
				}

				// Accumulates key = 'value' AND for each key so far, which prefixes the next key's
				// OR branch.
				nextConditionQuery.append(scrollConditionData.getKey());
				nextConditionQuery.append(" = ");
				nextConditionQuery.append("'");
				nextConditionQuery.append(escapeValue(scrollConditionData.getValue()));
				nextConditionQuery.append("'");
				nextConditionQuery.append(AND);
			}
		}

		// The dialect builders read these two entries by these exact keys.
		Map<String,String> conditionMap = new HashMap<String,String>();
		conditionMap.put("conditionQuery",conditionQuery.toString());
		conditionMap.put("orderByQuery",orderByQuery.toString());
		return conditionMap;
	}

	// 오라클, 티베로 Style 페이징 구현
	private String buildOracleStylePagingSql(String originalSql, ScrollPagingEntity pagingScrollEntity) { 

		Map<String,String> queryMap = createConditionQuery(originalSql, pagingScrollEntity);
		StringBuilder createdQuery=new StringBuilder();
		// Sorting happens inside the inner subquery so ROWNUM numbers rows in key order before the
		// outer filter keeps pageCount + 1 of them, for example 11 rows for a pageCount of 10.
		createdQuery.append("SELECT ORG.* , ROWNUM \n\t FROM (\n\t SELECT * FROM (\n\t ");
		createdQuery.append(originalSql);
		createdQuery.append(") A\n\tWHERE 1=1\n");
		createdQuery.append(queryMap.get("conditionQuery").toString());
		createdQuery.append("\n\tORDER BY ");
		createdQuery.append(queryMap.get("orderByQuery").toString());
		createdQuery.append("\n\t) ORG \n");
		createdQuery.append("WHERE ROWNUM <= ");
		createdQuery.append(pagingScrollEntity.getPageCount() + 1);
		return createdQuery.toString();
	}

	// 마이에스큐엘 Style 페이징 구현
	private String buildMySqlStylePagingSql(String originalSql, ScrollPagingEntity pagingScrollEntity) {
		Map<String,String> queryMap = createConditionQuery(originalSql, pagingScrollEntity);
		StringBuilder createdQuery=new StringBuilder();
		createdQuery.append("SELECT * FROM (");
		createdQuery.append("\n");
		createdQuery.append(originalSql);
		createdQuery.append(") A\n");
		createdQuery.append("\tWHERE 1=1");
		createdQuery.append("\n\t" + queryMap.get("conditionQuery").toString());
		createdQuery.append("\n\tORDER BY ");
		createdQuery.append(queryMap.get("orderByQuery").toString());
		createdQuery.append("\n");
		// LIMIT takes one row more than pageCount.
		createdQuery.append("LIMIT ");
		createdQuery.append(pagingScrollEntity.getPageCount() + 1);
		return createdQuery.toString();
	}
	
	// 하이퍼 Style 페이징 구현
	private String buildHsqldbStylePagingSql(String originalSql, ScrollPagingEntity pagingScrollEntity) {

		Map<String, String> queryMap = createConditionQuery(originalSql, pagingScrollEntity);
		StringBuilder createdQuery = new StringBuilder();
		// HSQLDB's LIMIT 0 n form sits in the select list: it skips no rows and takes pageCount +
		// 1 of them.
		createdQuery.append("SELECT LIMIT 0 " + (pagingScrollEntity.getPageCount() + 1) + " * FROM (\n" + originalSql + ") A\n\tWHERE 1=1");
		createdQuery.append("\n");
		createdQuery.append(queryMap.get("conditionQuery").toString());
		createdQuery.append("\n\tORDER BY ");
		createdQuery.append(queryMap.get("orderByQuery").toString());
		return createdQuery.toString();
	}
}
