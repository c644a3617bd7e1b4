// Stand-in for the okgo library's DownloadManager: download records kept in SQLite.
package com.lzy.okgo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class DownloadManager {

    private static final String TAG = "DownloadManager";
    private static final String DB_NAME = "okgo_download.db";
    private static final String TABLE = "download";
    private static final String[] COLUMNS = {"progress"};
    // rowid breaks ties between records created in the same millisecond.
    private static final String ORDER = "date ASC, rowid ASC";

    private static final DownloadManager INSTANCE = new DownloadManager();

    private SQLiteOpenHelper helper;
    private Context helperContext;

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public synchronized List<Progress> getAll() {
        return query(null, null);
    }

    public synchronized List<Progress> getDownloading() {
        List<Progress> result = new ArrayList<>();
        for (Progress p : query(null, null)) {
            if (p.status != Progress.FINISH) {
                result.add(p);
            }
        }
        return result;
    }

    public synchronized List<Progress> getFinished() {
        List<Progress> result = new ArrayList<>();
        for (Progress p : query(null, null)) {
            if (p.status == Progress.FINISH) {
                result.add(p);
            }
        }
        return result;
    }

    public synchronized void replace(Progress progress) {
        byte[] blob = serialize(progress);
        if (blob == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("date", progress.date);
        values.put("progress", blob);
        SQLiteDatabase db = db();
        // Update in place so the row keeps its rowid (creation order).
        if (db.update(TABLE, values, "tag = ?", new String[]{progress.tag}) == 0) {
            values.put("tag", progress.tag);
            db.insert(TABLE, null, values);
        }
    }

    public synchronized void delete(String tag) {
        db().delete(TABLE, "tag = ?", new String[]{tag});
    }

    private List<Progress> query(String selection, String[] args) {
        List<Progress> result = new ArrayList<>();
        try (Cursor c = db().query(TABLE, COLUMNS, selection, args, null, null, ORDER)) {
            while (c.moveToNext()) {
                Progress p = deserialize(c.getBlob(0));
                if (p != null) {
                    result.add(p);
                }
            }
        }
        return result;
    }

    // Reopens the helper when OkGo was initialised with another context (e.g. a new test application).
    private SQLiteDatabase db() {
        Context context = OkGo.getInstance().getContext();
        if (helper == null || helperContext != context) {
            if (helper != null) {
                helper.close();
            }
            helper = new Helper(context);
            helperContext = context;
        }
        return helper.getWritableDatabase();
    }

    private static byte[] serialize(Progress progress) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(progress);
        } catch (Exception e) {
            Log.e(TAG, "cannot serialize progress " + progress.tag, e);
            return null;
        }
        return bytes.toByteArray();
    }

    private static Progress deserialize(byte[] blob) {
        if (blob == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(blob))) {
            return (Progress) in.readObject();
        } catch (Exception e) {
            Log.e(TAG, "cannot read a stored progress", e);
            return null;
        }
    }

    private static final class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (tag TEXT PRIMARY KEY, date INTEGER, progress BLOB)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
