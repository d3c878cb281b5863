/*
 * Gives read-only access to a prebuilt SQLite file, mrt.db, shipped in the app's assets.
 * copyDatabase copies the asset into the app's database folder, and openDatabase opens that copy
 * read-only into the database field. The three query methods read keys from the "Preference" file,
 * translate station names to Traditional Chinese with LocaleTranslator, and query the tyFirstLast,
 * tpePrice and tpeTravelTime tables. openDatabase must be called before any query, because the
 * queries use that field directly and it is null until then.
 */
package app.map;

import locale.LocaleTranslator;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MrtDatabaseHelper extends SQLiteOpenHelper
{
    private static final int DATABASE_VERSION = 2;
    private static String DATABASE_NAME = "mrt.db";
    String databasePath = null;
    private SQLiteDatabase database;
    private final Context context;
    /**
     * These hold the values each query method last read, and every call overwrites them.
     */
    String touchStationId, trainType, startStation, arriveStation;

    public MrtDatabaseHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        // Copying and opening both use the app's own database folder, so they always agree;
        // copyDatabaseFromAssets makes it when missing.
        this.databasePath = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
    }

    /**
     * Left empty because the queries go through the separately opened database field, not through
     * the helper's own database.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {

    }


    @Override
    public synchronized void close()
    {
        // Closes the read-only handle from openDatabase, if one was opened, before the helper
        // closes its own.
        if (database != null)
        {
            database.close();
        }
        super.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    private void copyDatabaseFromAssets() throws IOException
    {
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = assetManager.open(DATABASE_NAME);
        new File(databasePath).mkdirs();
        String outputFileName = databasePath + DATABASE_NAME;
        // FileOutputStream truncates an existing file, so each copy fully replaces any earlier
        // one.
        OutputStream outputStream = new FileOutputStream(outputFileName);
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at the end of the stream, which ends the loop. Each pass writes only the
        // bytes actually read, so a final chunk shorter than 1024 bytes is copied exactly.
        while ((length = inputStream.read(buffer)) > 0)
        {
            outputStream.write(buffer, 0, length);
        }
        outputStream.flush();
        outputStream.close();
        inputStream.close();
    }

    public void copyDatabase()
    {
        try
        {
            copyDatabaseFromAssets();
            Log.d("資料庫複製完成", "，");
        }
        catch (IOException mIOException)
        {
            // Turns an IOException, such as a missing asset, into an Error, which catch
            // (Exception) blocks do not catch.
            throw new Error("Error copying database");
        }
    }

    public void openDatabase()
    {
        String myPath = databasePath + DATABASE_NAME;
        // Opening fails with an SQLiteException if the file was never copied. Because the handle
        // is read-only, writes through it fail.
        database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
    }


    public Cursor queryFirstLastTrain()
    {
        SharedPreferences prefs = context.getSharedPreferences("Preference", Context.MODE_PRIVATE);
        // A missing key becomes an empty string, which matches only rows whose station or type is
        // empty. The caller owns the returned cursor and must close it.
        touchStationId = prefs.getString("touch_btn_id_ty", "");
        trainType = prefs.getString("班車種類", "");
        return database.query("tyFirstLast", null,
                "station=? AND type=?",
                new String[]{touchStationId, trainType},
                null, null, null);
    }

    public Cursor queryPrice()
    {
        SharedPreferences prefs = context.getSharedPreferences("Preference", Context.MODE_PRIVATE);
        startStation =  prefs.getString("起點編號", "");
        // Names are translated first and then stripped, so the stored table keys must be bare
        // Traditional Chinese names.
        String start = LocaleTranslator.translate(context, startStation, "zh", "TW");
        start = stripMetroSuffix(start);
        arriveStation = prefs.getString("set_arrive", "");
        String arrive = LocaleTranslator.translate(context, arriveStation, "zh", "TW");
        arrive = stripMetroSuffix(arrive);
        return database.query("tpePrice", null,
                "start=? AND end=?",
                new String[]{start, arrive},
                null, null, null);
    }

    public Cursor queryTravelTime(String stationA, String stationB)
    {
        Log.d("查詢北捷旅程時間", "stationA= "+ stationA +"  stationB= "+ stationB);
        stationA = LocaleTranslator.translate(context, stationA, "zh", "TW");
        stationA = "捷運" + stationA;
        stationB = LocaleTranslator.translate(context, stationB, "zh", "TW");
        stationB = "捷運" + stationB;
        // Matching either order makes the lookup symmetric, with A,B and B,A returning the same
        // rows, which is why each name is bound twice.
        return database.query("tpeTravelTime", null,
                " (stationA = ? and stationB = ?) or (stationB = ? and stationA = ?)",
                new String[]{stationA, stationB, stationA, stationB},
                null, null, null);
    }

    /**
     * Removes every "捷運" and, unless the name contains "車站", every "站". For example, "捷運市政府站"
     * becomes "市政府", while "捷運台北車站" becomes "台北車站".
     */
    private String stripMetroSuffix(String station)
    {
        station = station.replace("捷運", "");
        if (!station.contains("車站"))
        {
            return station.replace("站","");
        }
        return station;
    }
}
