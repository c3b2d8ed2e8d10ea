/*
 * Stores DownloadTask rows keyed by id: save writes every persisted field with
 * replace-on-conflict, queryForId and queryForAll rebuild tasks through one query method in id
 * order, and delete drops a row. The static Helper creates the table on first open and is rebuilt
 * only when a different application context arrives.
 */
package cn.jalnoria.download.com.github.snowdream.android.app.downloader.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.jalnoria.download.com.github.snowdream.android.app.downloader.DownloadTask;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The download tasks in a small SQLite table, one row a task id. One helper serves the application,
 * so the download threads and the main thread share one connection.
 */
public class ISqlImpl {
    private static final String TABLE = "download_task";
    /**
     * Column order must match the getInt and getString indices in query; index 7 is status, for
     * example.
     */
    private static final String[] COLUMNS = {"id", "name", "type", "size", "url", "description", "icon",
            "status", "install", "package_name"};
    private static Helper helper;

    private final Context context;

    public ISqlImpl(Context context) {
        // The helper is compared against the application context, so screens passing different
        // contexts still share it.
        this.context = context.getApplicationContext();
        synchronized (ISqlImpl.class) {
            if (helper == null || helper.context != this.context) {
                if (helper != null) {
                    // The old helper is closed before it is replaced, which closes any database it
                    // had open.
                    helper.close();
                }
                helper = new Helper(this.context);
            }
        }
    }

    /**
     * Wraps the unchecked Android SQLException in java.sql.SQLException; queryForId lets it
     * through unwrapped.
     */
    public List<DownloadTask> queryForAll() throws SQLException {
        try {
            return query(null, null);
        } catch (android.database.SQLException e) {
            throw new SQLException(e);
        }
    }

    /** The stored task with this id, or null. */
    public DownloadTask queryForId(int id) {
        // id is the primary key, so the list holds at most one task.
        List<DownloadTask> tasks = query("id = ?", new String[] {String.valueOf(id)});
        return tasks.isEmpty() ? null : tasks.get(0);
    }

    /** Inserts the task or replaces the row with its id. */
    public void save(DownloadTask task) {
        // Every column is written, so a replaced row keeps nothing from the old one.
        ContentValues values = new ContentValues();
        values.put("id", task.getId());
        values.put("name", task.getName());
        values.put("type", task.getType());
        values.put("size", task.getSize());
        values.put("url", task.getUrl());
        values.put("description", task.getDescription());
        values.put("icon", task.getIcon());
        values.put("status", task.getStatus());
        values.put("install", task.getInstall());
        values.put("package_name", task.getPackageName());
        // REPLACE makes this an upsert on id: a task saved twice leaves one row with the latest
        // values.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(int id) {
        // Deleting an absent id changes nothing.
        helper.getWritableDatabase().delete(TABLE, "id = ?", new String[] {String.valueOf(id)});
    }

    private List<DownloadTask> query(String selection, String[] args) {
        List<DownloadTask> tasks = new ArrayList<DownloadTask>();
        // A null selection returns all rows, and rows come back ordered by id.
        Cursor c = helper.getReadableDatabase().query(TABLE, COLUMNS, selection, args, null, null, "id");
        try {
            while (c.moveToNext()) {
                DownloadTask task = new DownloadTask(context);
                task.setId(c.getInt(0));
                task.setName(c.getString(1));
                task.setType(c.getInt(2));
                task.setSize(c.getInt(3));
                task.setUrl(c.getString(4));
                task.setDescription(c.getString(5));
                task.setIcon(c.getString(6));
                task.setStatus(c.getInt(7));
                task.setInstall(c.getInt(8));
                task.setPackageName(c.getString(9));
                tasks.add(task);
            }
        } finally {
            c.close();
        }
        return tasks;
    }

    private static class Helper extends SQLiteOpenHelper {
        final Context context;

        Helper(Context context) {
            // onUpgrade does nothing, so raising the version here alters no existing table.
            super(context, "jalnoria_download.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // id INTEGER PRIMARY KEY makes the task id SQLite's row key.
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, name TEXT, type INTEGER, size INTEGER,"
                    + " url TEXT, description TEXT, icon TEXT, status INTEGER, install INTEGER, package_name TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
