/*
 * Shows three MainRowLayout rows of av_setting, for the on interval, the off interval and the
 * strobe count. Each row opens a single-choice dialog whose options come from an integer array
 * resource. The keys come from getKeys, which subclasses override, so one class serves calls, SMS
 * and notifications; a null key hides its row. A chosen value is written through
 * PrefManager.setValue and shown at once as the row's text.
 */
package cyretix.paradva.flashalert2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cyretix.paradva.flashalert2.util.IPref;
import cyretix.paradva.flashalert2.util.PrefManager;
import cyretix.paradva.flashalert2.view.MainRowLayout;

/**
 * The on and off intervals that a call flashes with; SMSSettingActivity and
 * NotificationSettingActivity show their own keys, with a strobe count.
 */
public class CallSettingActivity extends AppCompatActivity implements MainRowLayout.OnRowClickListener {
    /**
     * Row order matches getKeys: index 0 is the on interval, 1 the off interval and 2, named by
     * STROBE_COUNT, the strobe count.
     */
    private static final int[] ROW_IDS = {R.id.row_on_interval, R.id.row_off_interval, R.id.row_strobe_count};
    private static final int STROBE_COUNT = 2;

    private PrefManager mPref;
    private String[] mKeys;

    /**
     * The keys of the on interval, the off interval and the strobe count; null hides a row.
     */
    protected String[] getKeys() {
        return new String[]{IPref.ON_INTERVAL_CALL, IPref.OFF_INTERVAL_CALL, null};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av_setting);
        mPref = APP.getPrefManager();
        mKeys = getKeys();
        for (int i = 0; i < ROW_IDS.length; i++) {
            MainRowLayout row = (MainRowLayout) findViewById(ROW_IDS[i]);
            if (mKeys[i] == null) {
                row.setVisibility(View.GONE);
            } else {
                row.setOnRowClickListener(this);
                row.setContentText(getLabel(i, getValue(i)));
            }
        }
    }

    private int getValue(int row) {
        return row == STROBE_COUNT ? mPref.getStrobeCount(mKeys[row]) : mPref.getInterval(mKeys[row]);
    }

    private int[] getChoices(int row) {
        return getResources().getIntArray(row == STROBE_COUNT ? R.array.strobe_counts : R.array.intervals);
    }

    private String getLabel(int row, int value) {
        return getString(row == STROBE_COUNT ? R.string.setting_count : R.string.setting_interval, value);
    }

    @Override
    public void onRowClick(int id, View v) {
        // Finds the row index of the clicked id. Only rows in ROW_IDS get this listener, so the
        // loop stops inside the array.
        int row = 0;
        while (ROW_IDS[row] != id) row++;
        final int index = row;
        final int[] choices = getChoices(index);
        final String[] labels = new String[choices.length];
        int checked = -1;
        for (int i = 0; i < choices.length; i++) {
            labels[i] = getLabel(index, choices[i]);
            // A stored value that is not among the choices leaves checked at -1, so the dialog
            // opens with nothing selected.
            if (choices[i] == getValue(index)) checked = i;
        }
        // A one-element array lets both anonymous listeners share and change the same selection.
        final int[] selected = {checked};
        new AlertDialog.Builder(this)
                .setTitle(((MainRowLayout) findViewById(id)).getText())
                .setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selected[0] = which;
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Pressing OK with nothing selected writes nothing and leaves the row text
                        // as it was.
                        if (selected[0] < 0) return;
                        mPref.setValue(mKeys[index], choices[selected[0]]);
                        ((MainRowLayout) findViewById(ROW_IDS[index])).setContentText(labels[selected[0]]);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
