/*
 * Fills a card with first-train and last-train times read from a local database. onCreateView
 * binds eight time TextViews and a notice, then calls populateSchedule. populateSchedule reads the
 * timetable twice through readTimetable and MrtDatabaseHelper and writes each read's four times
 * into one row of views. The time fields carry each read's result from readTimetable to
 * populateSchedule, and each read's cursor and helper are closed. populateSchedule leaves "TyOpen"
 * set to "ON", the value the map fragments test.
 */
package app.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.melvilia.mrt.BeaconMRT.R;

public class TimetableFragment extends Fragment {

    TextView firstSlot1, firstSlot2, firstSlot3, firstSlot4;
    TextView lastSlot1, lastSlot2, lastSlot3, lastSlot4;
    TextView noticeText;
    /**
     * Each time starts as "-" and is overwritten only when a query returns rows.
     */
    String time1 = "-", time2 ="-",  time3 ="-",  time4 ="-";
    String spareValue1 ="-", spareValue2 ="-", spareValue3 ="-", spareValue4 ="-";
    String btnIdTy;
    CardView cardView;
    MrtDatabaseHelper dbHelper;
    Cursor cursor = null;
    SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout
        View v = inflater.inflate(R.layout.fragment_timetable, container, false);

        // Initialize
        firstSlot1 = v.findViewById(R.id.firstSlot1);
        firstSlot2 = v.findViewById(R.id.firstSlot2);
        firstSlot3 = v.findViewById(R.id.firstSlot3);
        firstSlot4 = v.findViewById(R.id.firstSlot4);
        lastSlot1 = v.findViewById(R.id.lastSlot1);
        lastSlot2 = v.findViewById(R.id.lastSlot2);
        lastSlot3 = v.findViewById(R.id.lastSlot3);
        lastSlot4 = v.findViewById(R.id.lastSlot4);
        cardView = v.findViewById(R.id.card_view_containerNo);
        noticeText = v.findViewById(R.id.textViewNotice);
        populateSchedule();

        return v;
    }

    /**
     * Copies and opens the database before querying, then keeps columns 3 to 6 of the last row, so
     * with several rows only the last one's times survive. With no rows the time fields stay
     * unchanged, which on the second pass means they still hold the first-train times. The cursor
     * and helper are left open for populateSchedule to close.
     */
    public void readTimetable() {
        //open database
        dbHelper = new MrtDatabaseHelper(getActivity());
        dbHelper.copyDatabase();
        dbHelper.openDatabase();
        cursor = dbHelper.queryFirstLastTrain();
        if (cursor.moveToFirst()) {
            do {
                time1 = cursor.getString(3);
                time2 = cursor.getString(4);
                time3 = cursor.getString(5);
                time4 = cursor.getString(6);
            } while (cursor.moveToNext());
        }
    }

    // Populate card view
    public void populateSchedule() {
        prefs = getActivity().getSharedPreferences("Preference", Context.MODE_PRIVATE);
        // TyOpen holds "F&L" while the timetable is read and is set to "ON" at the end.
        prefs.edit().putString("TyOpen", "F&L").apply();

        //Special notice is only shown for A13, A18, A21
        btnIdTy = prefs.getString("touch_btn_id_ty", "");
        // The if-branch is empty, so for these three ids the notice keeps its inflated visibility.
        // Any other id, including the "" default, hides it.
        if (btnIdTy.equals("A13") || btnIdTy.equals("A18") || btnIdTy.equals("A21")) {
        } else {
            noticeText.setVisibility(View.GONE);
        }
        // Starting at 1, the loop runs twice: i becomes 2 after the first pass, which repeats the
        // loop into the else branch, and then 3, which ends it.
        int i = 1;
        do {
            if (i == 1) {
                // The two passes differ only in the 班車種類 value written before each readTimetable
                // call and in which row of views receives the times.
                prefs.edit().putString("班車種類", "first").apply();
                readTimetable();
                //Load values into views
                firstSlot1.setText(time1);
                firstSlot2.setText(time2);
                firstSlot3.setText(time3);
                firstSlot4.setText(time4);
                // The second read opens its own helper and cursor, so this read's are closed here.
                cursor.close();
                dbHelper.close();
            } else {
                prefs.edit().putString("班車種類", "last").apply();
                readTimetable();
                //Load values into views
                lastSlot1.setText(time1);
                lastSlot2.setText(time2);
                lastSlot3.setText(time3);
                lastSlot4.setText(time4);
            }
            i++;
        } while (i == 2);
        // These close the second pass's cursor and helper; the first pass closed its own inside
        // the loop.
        cursor.close();
        dbHelper.close();

        // From here "TyOpen" reads "ON", so a later Taipei load in the map fragments takes the
        // loadOpenMap branch.
        prefs.edit().putString("TyOpen", "ON").apply();
    }

}
