/*
 * Gives the whole process access to the purchase database through a lazily built singleton. Opens
 * are reference-counted, so concurrent callers share one writable connection, and a single
 * background thread runs queued database work. setApplication must be called before the first
 * getInstance, because the constructor builds the helper from the stored Application.
 */
package com.cyvenor.fusion.customize.database;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.cyvenor.fusion.common.annotation.KeepIt;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {

    private static Application application;

    private static DatabaseHelper helper;

    private SQLiteDatabase database;

    private ExecutorService executor;

    // Number of callers currently holding the database open
    private AtomicInteger openCount = new AtomicInteger(0);

    @KeepIt
    private DatabaseManager() {
        helper = new DatabaseHelper(application);
        // With one worker thread, submitted tasks run one at a time in the order they were
        // submitted.
        executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "Database");
                thread.setPriority(Thread.MAX_PRIORITY);
                return thread;
            }
        });
    }

    public static void setApplication(Application application) {
        DatabaseManager.application = application;
    }

    @KeepIt
    public static DatabaseManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @KeepIt
    public synchronized void closeDatabase() {
        // Only the last holder actually closes the database
        if (openCount.decrementAndGet() == 0) {
            database.close();
        }
    }

    @KeepIt
    public Future<?> databaseOperation(Runnable r) {
        // The returned Future lets a caller wait for or cancel the task. An exception thrown by
        // the Runnable is held in the Future and does not reach the caller here.
        return executor.submit(r);
    }

    @KeepIt
    public synchronized SQLiteDatabase openDatabase() {
        // Only the first holder actually opens the database
        if (openCount.incrementAndGet() == 1) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    private static class SingletonHolder {

        /**
         * The instance is created on the first getInstance, when the JVM initializes this holder
         * class, which makes creation thread-safe without locking.
         */
        private static final DatabaseManager INSTANCE = new DatabaseManager();
    }

}
