/*
 * Reads and writes purchase_record rows, and each method pairs openDatabase with a closeDatabase
 * in a finally block so DatabaseManager's open count returns to where it was. Constructing a DAO
 * queues a query on the database thread that seeds a static counter with the largest stored _id,
 * and nextId increments that counter. Write methods fill a reusable per-thread ContentValues,
 * clearing it first. insert and cursorToRecord use the same column-to-property pairing, so a
 * record written and read back keeps each value in the same field. Failures are printed and turned
 * into 0, null or no effect instead of being thrown.
 */
package com.cyvenor.fusion.customize.database.purchase;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvenor.fusion.customize.database.DatabaseManager;
import com.cyvenor.fusion.customize.database.entity.PurchaseRecord;
import com.cyvenor.fusion.customize.params.OrderColumns;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class PurchaseRecordDao {

    private static final String TAG = PurchaseRecordDao.class.getSimpleName();

    /**
     * Each thread gets one ContentValues that it reuses across writes instead of allocating a new
     * one. Because the object persists, every user must clear it before filling it.
     */
    private static ThreadLocal<ContentValues> contentValuesCache = new ThreadLocal<>();

    public static long nextId() {
        // Ids reflect stored rows only after the load queued by the constructor has run. For
        // example, if the highest stored _id is 7, the next call returns 8.
        return lastId.incrementAndGet();
    }

    private static ContentValues threadContentValues() {
        ContentValues contentValues = contentValuesCache.get();
        if (contentValues == null) {
            contentValues = new ContentValues();
            contentValuesCache.set(contentValues);
        }
        return contentValues;
    }

    /**
     * The counter is shared by every DAO instance and is atomic, so concurrent nextId calls each
     * get their own increment.
     */
    private static AtomicLong lastId = new AtomicLong(0);

    public PurchaseRecordDao() {
        // The load is asynchronous, so the constructor returns before lastId is set.
        loadLastId();
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            // Close errors are swallowed so that cleanup in finally blocks cannot hide the
            // method's own result or exception.
            try {
                cursor.close();
            } catch (Exception e) {
            }
        }
    }

    private void loadLastId() {
        DatabaseManager.getInstance().databaseOperation(new Runnable() {
            @Override
            public void run() {
                setLastId(queryLastId());
            }
        });
    }

    private static void setLastId(long id) {
        // This is a plain set, so each DAO's completed load replaces the counter with the maximum
        // stored at query time.
        lastId.set(id);
    }

    private long queryLastId() {
        long id = 0;
        Cursor cursor = null;
        try {
            cursor = DatabaseManager.getInstance().openDatabase()
                    .rawQuery("SELECT _id FROM purchase_record ORDER BY _id DESC", null);
            if (null != cursor && cursor.moveToFirst()) {
                id = cursor.getLong(cursor.getColumnIndex("_id"));
            }
        } catch (Exception e) {
            // Keep whatever id was read so far
        } finally {
            closeCursor(cursor);
            // Balances the openDatabase above even when the query throws.
            DatabaseManager.getInstance().closeDatabase();
        }
        return id;
    }

    public int updateRequestCountById(long recordId, int count) {
        // Reuses this thread's ContentValues; the clear below drops any values left from an
        // earlier write.
        final ContentValues contentValues = threadContentValues();
        String[] whereArgs = {String.valueOf(recordId)};
        contentValues.clear();
        // Writing _id back with its own value leaves the key unchanged, so only request_count
        // actually changes.
        contentValues.put("_id", recordId);
        contentValues.put("request_count", count);
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            int result = db
                    .update("purchase_record", contentValues, "_id = ?",
                            whereArgs);
            // This is the number of rows matched: 1 for an existing id and 0 when none matches,
            // since _id is the primary key.
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        // Reached only after an exception, which is reported as zero rows updated.
        return 0;
    }

    public int updateRequestCountByOrderId(String orderId, int count) {
        final ContentValues contentValues = threadContentValues();
        // The schema does not make fusion_order_id unique, so several rows can be updated and the
        // result can exceed one.
        String[] whereArgs = {String.valueOf(orderId)};
        contentValues.clear();
        contentValues.put("fusion_order_id", orderId);
        contentValues.put("request_count", count);
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            int result = db
                    .update("purchase_record", contentValues,
                            "fusion_order_id = ?",
                            whereArgs);
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return 0;
    }

    /**
     * Copies only the columns present in the cursor. A column missing from the projection leaves
     * that field at PurchaseRecord's default, and a null cursor gives an empty record.
     */
    protected PurchaseRecord cursorToRecord(Cursor cursor) {
        PurchaseRecord record = new PurchaseRecord();

        if ((cursor != null)) {
            // Each column is checked with getColumnIndex first, because getColumnIndexOrThrow
            // would throw for a column outside the projection.
            if (cursor.getColumnIndex("_id") != -1) {
                int columnIndex = cursor.getColumnIndexOrThrow("_id");
                // Columns map to properties by a fixed pairing that insert mirrors. For example,
                // _id is written from getAppId and read back through setAppId, and fusion_order_id
                // goes through getKey and setKey.
                record.setAppId(cursor.getLong(columnIndex));
            }
            if (cursor.getColumnIndex("fusion_order_id") != -1) {
                int columnIndex = cursor.getColumnIndexOrThrow("fusion_order_id");
                record.setKey(cursor.getString(columnIndex));
            }
            if (cursor.getColumnIndex("ukey") != -1) {
                int columnIndex = cursor.getColumnIndexOrThrow("ukey");
                record.setChannelId(cursor.getString(columnIndex));
            }
            if (cursor.getColumnIndex("app_id") != -1) {
                int columnIndex = cursor.getColumnIndexOrThrow("app_id");
                record.setUkey(cursor.getString(columnIndex));
            }
            if (cursor.getColumnIndex("channel_id") != -1) {
                int columnIndex = cursor.getColumnIndexOrThrow("channel_id");
                record.setToken(cursor.getString(columnIndex));
            }
            if (cursor.getColumnIndex("channel_package_id") != -1) {
                int columnIndex = cursor.getColumnIndexOrThrow("channel_package_id");
                record.setTime(cursor.getString(columnIndex));
            }
            if (cursor.getColumnIndex("channel_file_id") != -1) {
                int columnIndex = cursor.getColumnIndexOrThrow("channel_file_id");
                record.setOrderId(cursor.getString(columnIndex));
            }
            if (cursor.getColumnIndex("device_uuid") != -1) {
                int columnIndex = cursor.getColumnIndexOrThrow("device_uuid");
                record.setReceipt(cursor.getString(columnIndex));
            }
            if (cursor.getColumnIndex("installation_id") != -1) {
                int columnIndex = cursor.getColumnIndexOrThrow("installation_id");
                record.setExtra(cursor.getString(columnIndex));
            }
            if (cursor.getColumnIndex("network") != -1) {
                int columnIndex = cursor.getColumnIndexOrThrow("network");
                record.setChannelPackageId(cursor.getString(columnIndex));
            }
            if (cursor.getColumnIndex("model") != -1) {
                int columnIndex = cursor.getColumnIndexOrThrow("model");
                record.setChannelFileId(cursor.getString(columnIndex));
            }
            if (cursor.getColumnIndex("version_code") != -1) {
                int columnIndex = cursor.getColumnIndexOrThrow("version_code");
                record.setDeviceUuid(cursor.getString(columnIndex));
            }
            if (cursor.getColumnIndex("access_version_code") != -1) {
                int columnIndex = cursor.getColumnIndexOrThrow("access_version_code");
                record.setInstallationId(cursor.getString(columnIndex));
            }
            if (cursor.getColumnIndex("receipt") != -1) {
                int columnIndex = cursor.getColumnIndexOrThrow("receipt");
                record.setNetwork(cursor.getString(columnIndex));
            }
            if (cursor.getColumnIndex("request_count") != -1) {
                int columnIndex = cursor.getColumnIndexOrThrow("request_count");
                record.setRequestCount(cursor.getInt(columnIndex));
            }
            if (cursor.getColumnIndex("purchase_at") != -1) {
                int columnIndex = cursor.getColumnIndexOrThrow("purchase_at");
                // purchase_at holds epoch milliseconds, matching getTime() in insert.
                record.setPurchaseAt(new Date(cursor.getLong(columnIndex)));
            }
        }

        return record;
    }

    public List<PurchaseRecord> queryByUkey(String ukey, boolean desc) {
        List<PurchaseRecord> records = new ArrayList<PurchaseRecord>();
        Cursor cursor = null;
        try {
            String[] whereArgs = {String.valueOf(ukey)};
            cursor = DatabaseManager.getInstance().openDatabase()
                    .query("purchase_record",
                            OrderColumns.COLUMNS,
                            "ukey = ?", whereArgs,
                            "_id", null,
                            "request_count ASC, _id"
                                    + (desc ? " DESC" : " ASC"));
            if (cursor != null) {
                // isAfterLast is true for an empty cursor, so the loop is skipped and the list
                // comes back empty.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    records.add(cursorToRecord(cursor));
                    cursor.moveToNext();
                }
            }
            return records;
        } catch (Exception e) {
            e.printStackTrace();
            // Callers must tell null, meaning the query failed, apart from an empty list, meaning
            // no rows matched.
            return null;
        } finally {
            // This runs after the return value is built, so every record has already been copied
            // out of the cursor before it closes.
            closeCursor(cursor);
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    public void deleteById(long id) {
        String[] whereArgs = {String.valueOf(id)};
        try {
            // A missing id deletes nothing and raises no error.
            DatabaseManager.getInstance().openDatabase()
                    .delete("purchase_record", "_id = ?", whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    public void insert(PurchaseRecord record) {
        final ContentValues contentValues = threadContentValues();
        contentValues.clear();
        // The record must already carry its _id through getAppId, since this method does not call
        // nextId. A duplicate _id violates the primary key, which SQLiteDatabase.insert reports by
        // returning -1 rather than by throwing.
        contentValues.put("_id", record.getAppId());
        contentValues.put("fusion_order_id", record.getKey());
        contentValues.put("ukey", record.getChannelId());
        contentValues.put("app_id", record.getUkey());
        contentValues.put("channel_id", record.getToken());
        contentValues.put("channel_package_id", record.getTime());
        contentValues.put("channel_file_id", record.getOrderId());
        contentValues.put("device_uuid", record.getReceipt());
        contentValues.put("installation_id", record.getExtra());
        contentValues.put("network", record.getChannelPackageId());
        contentValues.put("model", record.getChannelFileId());
        contentValues.put("version_code", record.getDeviceUuid());
        contentValues.put("access_version_code", record.getInstallationId());
        contentValues.put("receipt", record.getNetwork());
        contentValues.put("request_count", record.getRequestCount());
        // getPurchaseAt must be non-null, because this line runs before the try and a null date
        // throws to the caller. The date is stored as epoch milliseconds.
        contentValues.put("purchase_at", record.getPurchaseAt().getTime());
        try {
            DatabaseManager.getInstance().openDatabase()
                    .insert("purchase_record", null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

}
