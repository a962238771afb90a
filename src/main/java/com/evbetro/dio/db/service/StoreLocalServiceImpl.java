/*
 * Runs raw SQL on LitePal's own database connection and reads Store rows back through DataSupport.
 */
package com.evbetro.dio.db.service;

import android.database.sqlite.SQLiteDatabase;

import com.evbetro.dio.model.Store;

import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

public class StoreLocalServiceImpl {
    /**
     * Statements run one by one in list order. One that throws ends the loop and leaves the
     * earlier ones applied.
     */
    public static void execSQL(List<String> list) {
        SQLiteDatabase db = Connector.getDatabase();
        for (String sql : list) {
            db.execSQL(sql);
        }
    }

    /**
     * Uses LitePal's max aggregate on the id column and unboxes it to int.
     */
    public static int maxId() {
        return DataSupport.max(Store.class, "id", Integer.class);
    }

    public static List<Store> findAll() {
        return DataSupport.findAll(Store.class);
    }
}
