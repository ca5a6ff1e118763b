/*
 * Lists every installed application by label in a multiple-choice ListView and keeps the checked
 * packages in the filtered-packages table, with one insert or delete per tap. onCreate builds
 * mPackages, sorts it, and gives the adapter labels in the same order, so one list position
 * indexes both. The database stays open from onCreate until onDestroy.
 */
package cyretix.paradva.flashalert2;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cyretix.paradva.flashalert2.database.DBAdapterFilteredPackages;
import cyretix.paradva.flashalert2.util.PackageData;

/**
 * The installed applications; a checked one is kept in DBAdapterFilteredPackages, and its
 * notifications do not flash.
 */
public class AppFilterActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private final List<PackageData> mPackages = new ArrayList<>();
    private DBAdapterFilteredPackages mDbAdapter;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PackageManager pm = getPackageManager();
        // Flags 0 asks for no extra metadata. The third argument is true when FLAG_SYSTEM is
        // clear, and the fourth when FLAG_EXTERNAL_STORAGE is set.
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            mPackages.add(new PackageData(info.packageName, info.loadLabel(pm).toString(),
                    (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0,
                    (info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0));
        }
        // The sort uses PackageData's own ordering and must run before the labels are copied,
        // since onItemClick maps a position back through mPackages.
        Collections.sort(mPackages);
        List<String> labels = new ArrayList<>();
        for (PackageData data : mPackages) labels.add(data.label);

        mListView = new ListView(this);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        mDbAdapter = new DBAdapterFilteredPackages(getApplicationContext());
        mDbAdapter.open();
        // Restores each check from the table; a stored package that is no longer installed simply
        // gets no row.
        for (int i = 0; i < mPackages.size(); i++)
            mListView.setItemChecked(i, mDbAdapter.contains(mPackages.get(i).packageName));
        mListView.setOnItemClickListener(this);
        setContentView(mListView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String packageName = mPackages.get(position).packageName;
        // The ListView has already toggled the check when this runs, so the new state decides the
        // write; add ignores a package that is already stored.
        if (mListView.isItemChecked(position))
            mDbAdapter.add(packageName);
        else
            mDbAdapter.remove(packageName);
    }

    @Override
    protected void onDestroy() {
        mDbAdapter.close();
        super.onDestroy();
    }
}
