package com.evbetro.dio.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evbetro.dio.db.service.CartLocalServiceImpl;
import com.evbetro.dio.db.service.CollectionLocalServiceImpl;
import com.evbetro.dio.db.service.StoreLocalServiceImpl;
import com.evbetro.dio.model.CartItem;
import com.evbetro.dio.model.Product;
import com.evbetro.dio.model.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The guest's cart, the collection and the store table, through the app's local services. */
@RunWith(RobolectricTestRunner.class)
public class LocalServicesTest {

    @Test
    public void cartAddsToExistingItemAndTotalsFollow() {
        assertEquals(0, CartLocalServiceImpl.getTotalQuantity(false));
        assertTrue(CartLocalServiceImpl.saveOrUpdate(new CartItem("P1", "拿铁", "u", 1, 30, 25, "d", true)));
        assertTrue(CartLocalServiceImpl.saveOrUpdate(new CartItem("P1", "拿铁", "u", 2, 30, 25, "d", false)));
        assertTrue(CartLocalServiceImpl.saveOrUpdate(new CartItem("P2", "摩卡", "u", 4, 32, 28, "d", true)));

        List<CartItem> p1 = CartLocalServiceImpl.find("P1");
        assertEquals(1, p1.size());
        assertEquals(3, p1.get(0).quantity);
        assertFalse(p1.get(0).checked);
        assertEquals(25, p1.get(0).sellPrice, 0);
        assertEquals(7, CartLocalServiceImpl.getTotalQuantity(false));

        assertEquals(1, CartLocalServiceImpl.updateChecked("P1", true));
        assertTrue(CartLocalServiceImpl.find("P1").get(0).checked);
        assertEquals(1, CartLocalServiceImpl.updateQuantity("P2", 1));
        assertEquals(4, CartLocalServiceImpl.getTotalQuantity(false));

        assertEquals(1, CartLocalServiceImpl.delete("P1"));
        assertEquals(0, CartLocalServiceImpl.delete("P1"));
        assertEquals(1, CartLocalServiceImpl.getTotalQuantity(false));
        assertEquals(1, CartLocalServiceImpl.deleteAll());
        assertTrue(CartLocalServiceImpl.findAll().isEmpty());
    }

    @Test
    public void collectAndUncollect() {
        assertFalse(CollectionLocalServiceImpl.isCollected("P1"));
        Product product = new Product("P1", "拿铁", 30, 25, "u", true);
        product.quantity = 2;
        assertTrue(CollectionLocalServiceImpl.save(product));
        // no is unique: collecting again fails and leaves one row
        assertFalse(CollectionLocalServiceImpl.save(new Product("P1", "拿铁", "u", true)));
        assertTrue(CollectionLocalServiceImpl.isCollected("P1"));

        List<Product> all = CollectionLocalServiceImpl.findAll();
        assertEquals(1, all.size());
        assertEquals("拿铁", all.get(0).name);
        assertTrue(all.get(0).hasCollect);
        assertEquals(0, all.get(0).quantity);

        assertEquals(1, CollectionLocalServiceImpl.delete("P1"));
        assertFalse(CollectionLocalServiceImpl.isCollected("P1"));
        assertTrue(CollectionLocalServiceImpl.findAll().isEmpty());
    }

    /** Statements as QueryIncrementalUpdateProto composes them from the server's reply. */
    @Test
    public void incrementalUpdateFillsStoreTableAndMaxIdFollows() {
        assertEquals(0, StoreLocalServiceImpl.maxId());
        StoreLocalServiceImpl.execSQL(Arrays.asList(
                "delete from store where id > 0;",
                "insert into store (id, code, name, address, mobile, isvip, longitude, latitude, distance)"
                        + " values (3, 'S003', '南京路店', '南京路1号', '021-1', 1, 121.47, 31.23, 0);",
                "insert into store (id, code, name, address, mobile, isvip, longitude, latitude, distance)"
                        + " values (7, 'S007', '淮海路店', '淮海路2号', 'null', 0, 121.46, 31.22, 0);"));
        assertEquals(7, StoreLocalServiceImpl.maxId());
        Store first = StoreLocalServiceImpl.findAll().get(0);
        assertEquals("S003", first.code);
        assertEquals("南京路店", first.name);
        assertTrue(first.isVip);
        assertEquals(31.23, first.latitude, 1e-9);

        StoreLocalServiceImpl.execSQL(Arrays.asList(
                "update store set name='外滩店' where id = 3;",
                "delete from store where id = 7;"));
        assertEquals(3, StoreLocalServiceImpl.maxId());
        assertEquals("外滩店", StoreLocalServiceImpl.findAll().get(0).name);

        // a schema change from the server recreates the table with the model's columns
        StoreLocalServiceImpl.execSQL(Arrays.asList(
                "drop table store;",
                "create table store(id integer primary key autoincrement, code text, name text, address text,"
                        + " mobile text, isvip integer, longitude real, latitude real, distance integer);",
                "insert into store(id, code, name, address, mobile, isvip, longitude, latitude, distance)"
                        + " values (9, 'S009', '静安店', '静安路3号', '021-9', 0, 121.44, 31.22, 0);"));
        assertEquals(9, StoreLocalServiceImpl.maxId());
        List<Store> stores = StoreLocalServiceImpl.findAll();
        assertEquals(1, stores.size());
        assertEquals("静安路3号", stores.get(0).address);
        assertFalse(stores.get(0).isVip);
    }
}
