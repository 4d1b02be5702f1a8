/*
 * Keeps presets as rows of one SQLite table, with a unique name and five band columns per row.
 * onCreate builds the table and inserts the built-in presets in array order. getPresets reads
 * every row back in _id order. savePreset updates a row by its old name or inserts a new one, and
 * deletePreset removes a row by name. values is the one place that maps a name and a level array
 * to columns.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store of the presets. Names are unique; the ten built-in presets are written when the
 * database is created and come first.
 */
public class PresetRepository extends SQLiteOpenHelper {
    /**
     * NAMES[i] pairs with LEVELS[i]. onCreate inserts the pairs in this order, so their _id
     * values, and with them the order getPresets returns, follow it.
     */
    public static final String[] NAMES = {"Normal", "Classical", "Dance", "Flat", "Folk", "Heavy Metal", "Hip Hop", "Jazz", "Pop", "Rock"};
    public static final int[][] LEVELS = {{3, 0, 0, 0, 3}, {5, 3, -2, 4, 4}, {6, 0, 2, 4, 1}, {0, 0, 0, 0, 0}, {3, 0, 0, 2, -1},
            {4, 1, 9, 3, 0}, {5, 3, 0, 1, 3}, {4, 2, -2, 2, 5}, {-1, 2, 5, 1, -2}, {5, 3, -1, 3, 5}};

    public PresetRepository(Context context) {
        // onCreate runs only when presets.db does not exist yet, so a change to the built-ins
        // reaches only new installs.
        super(context, "presets.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE preset (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL UNIQUE,"
                + " band1 INTEGER, band2 INTEGER, band3 INTEGER, band4 INTEGER, band5 INTEGER)");
        for (int i = 0; i < NAMES.length; i++) {
            db.insertOrThrow("preset", null, values(NAMES[i], LEVELS[i]));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<Preset> getPresets() {
        List<Preset> presets = new ArrayList<>();
        // Ordering by the AUTOINCREMENT _id puts the built-ins first and later presets in the
        // order they were inserted. A renamed preset keeps its _id and therefore its place. The
        // try block closes the cursor.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT name, band1, band2, band3, band4, band5 FROM preset ORDER BY _id", null)) {
            while (c.moveToNext()) {
                Preset preset = new Preset();
                preset.setName(c.getString(0));
                preset.setBand1(c.getInt(1));
                preset.setBand2(c.getInt(2));
                preset.setBand3(c.getInt(3));
                preset.setBand4(c.getInt(4));
                preset.setBand5(c.getInt(5));
                presets.add(preset);
            }
        }
        return presets;
    }

    /**
     * Stores the preset's levels under name, replacing the preset named preset.getName() if there
     * is one. A name that another preset holds fails with SQLite's UNIQUE constraint error.
     */
    public void savePreset(Preset preset, String name) {
        ContentValues values = values(name, preset.getLevels());
        SQLiteDatabase db = getWritableDatabase();
        // Tries an update by the old name first. A result of 0 rows means no preset has that name,
        // so a new row is inserted instead. CONFLICT_ABORT makes a name that is already taken
        // throw SQLiteConstraintException rather than replace the other row. For example, saving
        // Jazz as Smooth updates row 8 in place.
        if (db.updateWithOnConflict("preset", values, "name = ?", new String[]{String.valueOf(preset.getName())}, SQLiteDatabase.CONFLICT_ABORT) == 0) {
            db.insertOrThrow("preset", null, values);
        }
    }

    public void deletePreset(String name) {
        // A name that matches no row changes nothing.
        getWritableDatabase().delete("preset", "name = ?", new String[]{name});
    }

    private static ContentValues values(String name, int[] levels) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // A five-element array fills band1 to band5.
        for (int i = 0; i < levels.length; i++) {
            values.put("band" + (i + 1), levels[i]);
        }
        return values;
    }
}
