/*
 * Caches the product list as id and name rows of one local SQLite table, reached through a single
 * shared instance. The constructor opens the database for writing through the nested helper, which
 * creates the table the first time the file is opened. setProductList swaps the table's whole
 * contents in one transaction, and getProductList reads every row back into new objects.
 */
package com.renvevel.aiproforcloud.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvevel.aiproforcloud.httpreturn.ProductInfoReturn;
import com.renvevel.aiproforremote.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the last product list the cloud returned in one SQLite table, so it can stand in when the
 * cloud cannot be reached. Every method is synchronized on this instance.
 */
public class ProductDatabaseControl {
	public static final int VERSION = 1;
	public static final String PRODUCT_DATABASE_NAME = "ProductDatabase";
	public static final String PRODUCT_TABLE_NAME = "product";
	public static final String ID = "id";
	public static final String NAME = "name";

	SQLiteDatabase mDb;

	/**
	 * Holder class: the instance is built when getInstance first touches this class, and class
	 * initialisation makes that happen once, even across threads.
	 */
	static class ProductDatabaseControlProduce {
		static ProductDatabaseControl instance = new ProductDatabaseControl();
	}

	private ProductDatabaseControl() {
		mDb = new ProductDatabaseHelper(Application.getInstance()).getWritableDatabase();
	}

	public static ProductDatabaseControl getInstance() {
		return ProductDatabaseControlProduce.instance;
	}

	class ProductDatabaseHelper extends SQLiteOpenHelper {

		ProductDatabaseHelper(Context context) {
			super(context, PRODUCT_DATABASE_NAME, null, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table product(id INT, name VARCHAR(200))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public synchronized List<ProductInfoReturn> getProductList() {
		List<ProductInfoReturn> list = new ArrayList<ProductInfoReturn>();
		Cursor cursor = mDb.query(PRODUCT_TABLE_NAME, new String[] { ID, NAME }, null, null, null, null, null);
		while (cursor.moveToNext()) {
			// Indexes 0 and 1 follow the column array given to the query, id then name; an empty
			// table gives an empty list.
			list.add(new ProductInfoReturn(cursor.getInt(0), cursor.getString(1)));
		}
		cursor.close();
		return list;
	}

	/**
	 * Replaces the stored list with the given one.
	 */
	public synchronized void setProductList(List<ProductInfoReturn> productList) {
		mDb.beginTransaction();
		try {
			// Rows have no key, so the old ones are cleared first; a product sent twice is stored
			// twice.
			mDb.delete(PRODUCT_TABLE_NAME, null, null);
			for (ProductInfoReturn product : productList) {
				ContentValues values = new ContentValues();
				values.put(ID, product.getId());
				values.put(NAME, product.getName());
				mDb.insert(PRODUCT_TABLE_NAME, null, values);
			}
			// Without this mark endTransaction rolls back, so an exception from an insert, or a
			// null list, leaves the previous rows in place.
			mDb.setTransactionSuccessful();
		} finally {
			mDb.endTransaction();
		}
	}

	public synchronized void setProductList(ProductInfoReturn[] productArr) {
		// The nested call takes the same monitor this thread already holds, so it does not block.
		setProductList(Arrays.asList(productArr));
	}

	public synchronized void removeProduct(ProductInfoReturn product) {
		// Deletes every row with this id, duplicates included.
		mDb.delete(PRODUCT_TABLE_NAME, "id=?", new String[] { String.valueOf(product.getId()) });
	}
}
