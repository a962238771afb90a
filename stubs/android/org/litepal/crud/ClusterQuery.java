/* Stand-in for LitePal (org.litepal), which no registry serves: a query over the rows that match the
 * conditions given to DataSupport.where. */
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {
	private final String[] mConditions;

	ClusterQuery(String[] conditions) {
		mConditions = conditions;
	}

	public <T> List<T> find(Class<T> modelClass) {
		return DataSupport.find(modelClass, mConditions);
	}

	public <T> T sum(Class<?> modelClass, String columnName, Class<T> columnType) {
		return DataSupport.aggregate("sum", modelClass, columnName, columnType, mConditions);
	}
}
