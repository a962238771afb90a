/*
 * Requests schema and data changes for the local store table and turns them into SQL strings. The
 * request carries the saved table version, the fixed table name store and the highest local id
 * from StoreLocalServiceImpl. getResponse gathers table_statements first, then data_statements,
 * passing each action/sql pair through composeAction, and pairs the list with latest_version.
 */
package com.evbetro.dio.net.proto.map;

import android.content.Context;

import com.evbetro.dio.db.service.StoreLocalServiceImpl;
import com.evbetro.dio.net.proto.base.BaseProto;
import com.evbetro.dio.utils.DioPreferences;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求增量更新数据
 */
public class QueryIncrementalUpdateProto extends BaseProto<QueryIncrementalUpdateProto.IncrementalUpdateResult> {

    public QueryIncrementalUpdateProto(Context _ctx) {
        super(_ctx);
    }

    @Override
    protected String getApiName() {
        return "daqian.dio.query_incremental_update";
    }

    @Override
    protected void putApiParams(JSONObject paramsJson) throws JSONException, UnsupportedEncodingException {
        // The version and max id are read when the parameters are built, so they reflect local
        // state at that moment.
        paramsJson.put("current_version", DioPreferences.getTableStoreVersion(context));
        paramsJson.put("table", "store");
        paramsJson.put("id", StoreLocalServiceImpl.maxId());
    }

    @Override
    public IncrementalUpdateResult getResponse() throws JSONException {

        List<String> actionList = new ArrayList<>();

        // Table statements are added before data statements, and each array keeps its server
        // order, so a drop or create always comes ahead of the data changes.
        JSONArray table_statements = resultJson.optJSONArray("table_statements");
        if (table_statements != null) {
            JSONObject option;
            for (int i = 0; i < table_statements.length(); i++) {
                option = table_statements.getJSONObject(i);

                String action = option.optString("action");
                String sql = option.optString("sql");

                composeAction(actionList, action, sql);
            }
        }

        JSONArray data_statements = resultJson.optJSONArray("data_statements");
        if (data_statements != null) {
            JSONObject option;
            for (int i = 0; i < data_statements.length(); i++) {
                option = data_statements.getJSONObject(i);

                String action = option.optString("action");
                String sql = option.optString("sql");

                composeAction(actionList, action, sql);
            }
        }

        // latest_version defaults to 0 when absent.
        return new IncrementalUpdateResult(actionList, resultJson.optInt("latest_version", 0));
    }

    /**
     * Matches the action case-insensitively against the DBAction names and wraps sql around the
     * store table. DROP ignores sql, and an unknown action appends an empty string, so the list
     * still has one entry per statement. No space is added after store for CREATE or INSERT, while
     * DELETE and UPDATE add one. Example: INSERT with sql "(id,name) values(1,'a')" gives "insert
     * into store(id,name) values(1,'a');".
     */
    private void composeAction(List<String> actionList, String action, String sql) {
        String finalSQL = "";
        if (DBAction.DROP.name().equalsIgnoreCase(action)) {
            finalSQL = "drop table store;";
        } else if (DBAction.CREATE.name().equalsIgnoreCase(action)) {
            finalSQL = "create table store" + sql + ";";
        } else if (DBAction.INSERT.name().equalsIgnoreCase(action)) {
            finalSQL = "insert into store" + sql + ";";
        } else if (DBAction.DELETE.name().equalsIgnoreCase(action)) {
            finalSQL = "delete from store " + sql + ";";
        } else if (DBAction.UPDATE.name().equalsIgnoreCase(action)) {
            finalSQL = "update store " + sql + ";";
        }
        actionList.add(finalSQL);
    }

    public static class IncrementalUpdateResult {
        public List<String> actionList;
        public int latestVersion;

        public IncrementalUpdateResult(List<String> actionList, int latestVersion) {
            this.actionList = actionList;
            this.latestVersion = latestVersion;
        }
    }

    /**
     * 数据库操作类型定义
     */
    public enum DBAction {
        DROP, CREATE, INSERT, DELETE, UPDATE
    }
}
