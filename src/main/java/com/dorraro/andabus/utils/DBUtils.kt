/*
 * Keeps orders in one SQLite table whose rows hold an auto-increment id, a blob and a JSON text
 * column. All access goes through companion functions that share a single writable database.
 * initDB must run before any of them, because the helper and database are lateinit and would throw
 * if read first. Rows are turned into Order objects by reading columns by position in the order
 * id, data, json.
 */
package com.dorraro.andabus.utils

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import com.dorraro.andabus.bean.Order
import org.json.JSONObject

/**
 * The database file is named "anda" at schema version 1.
 */
class DBUtils(context: Context) : SQLiteOpenHelper(context, "anda", null, 1) {
    companion object {
        private const val TABLE_NAME = "anda_order"
        private const val COLUMN_ID = "id"
        private const val COLUMN_DATA = "data"
        private const val COLUMN_JSON = "json"
        @JvmStatic
        fun initDB(context: Context) {
            instance = DBUtils(context)
            database = instance.writableDatabase
        }

        private lateinit var instance: DBUtils
        private lateinit var database: SQLiteDatabase

        /**
         * Each read of this property runs a new query over all rows, so every caller gets a fresh
         * cursor and must close it.
         */
        private val cursor: Cursor
            get() {
                val projection = arrayOf(COLUMN_ID, COLUMN_DATA, COLUMN_JSON)
                return database.query(TABLE_NAME, projection, null, null, null, null, null)
            }

        /**
         * A null json leaves the json column NULL. Returns the new row id, or -1 when the insert
         * fails.
         */
        fun insertData(json: Map<String, String>?, data: ByteArray? = null): Long {
            val values = ContentValues()
            // A null data puts SQL NULL into the blob column.
            values.put(COLUMN_DATA, data)
            if (json != null) {
                val jsonStr = JSONObject(json).toString()
                values.put(COLUMN_JSON, jsonStr)
            }

            return database.insert(TABLE_NAME, null, values)
        }

        fun update(order: Order): Long {
            val values = ContentValues()
            values.put(COLUMN_DATA, order.data)
            values.put(COLUMN_JSON, order.json)
            // The id is written into the WHERE text, and the result is the number of rows changed,
            // 0 when no row has that id.
            val rs = database.update(TABLE_NAME, values, "$COLUMN_ID=${order.id}", null).toLong()
            if (rs == -1L) {
                Log.e("SQLite", "Update failed")
            } else {
                Log.e("SQLite", "Update Success")
            }
            return rs
        }

        fun deleteOrder(order: Order) {
            deleteOrder(order.id)
        }

        fun deleteOrder(id: Int) {
            val rs = database.delete(TABLE_NAME, "$COLUMN_ID=$id", null)
            if (rs > 0) {
                Log.e("SQLite", "delete Success")
            }
        }

        fun deleteAll() {
            // The clause "1" is true for every row, which deletes them all and makes SQLite report
            // how many were removed.
            val rs = database.delete(TABLE_NAME, "1", null)
            if (rs > 0) {
                Log.e("SQLite", "delete Success")
            }
        }

        fun getOrder(id: Int): Order? {
            val projection = arrayOf(COLUMN_ID, COLUMN_DATA, COLUMN_JSON)
            val cursor = database.query(
                TABLE_NAME, // 要查询的表名
                projection, // 要返回的列名（使用 null 或者 arrayOf("*") 来获取所有列）
                "$COLUMN_ID=$id", // WHERE 子句（可以为 null）
                null, // WHERE 子句的参数（可以为 null）
                null, // GROUP BY 子句（可以为 null）
                null, // HAVING 子句（可以为 null）
                null  // ORDER BY 子句（可以为 null）
            )
            var order: Order? = null

            if (cursor.moveToFirst()) {
                order = Order()

                // Indexes 0, 1 and 2 match the projection order id, data, json, so changing the
                // projection means changing these reads too.
                order.id = cursor.getInt(0)
                order.data = cursor.getBlob(1)
                order.json = cursor.getString(2)
            }

            cursor.close()

            return order
        }

        fun getAll(): MutableList<Order> {
            val orders: MutableList<Order> = ArrayList()
            val cursor = cursor

            // On an empty table moveToFirst is false, so an empty list is returned.
            if (cursor.moveToFirst()) {
                do {
                    val order = Order()

                    order.id = cursor.getInt(0)
                    order.data = cursor.getBlob(1)
                    order.json = cursor.getString(2)

                    orders.add(order)
                } while (cursor.moveToNext())
            }

            cursor.close()

            return orders
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "\n" +
                    "            CREATE TABLE $TABLE_NAME (\n" +
                    "                $COLUMN_ID INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                    "                $COLUMN_DATA BLOB,\n" +
                    "                $COLUMN_JSON TEXT\n" +
                    "            )\n" +
                    "        "
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Dropping the table discards all stored orders.
        db.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
    }
}
