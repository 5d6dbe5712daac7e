package com.milavan.ntms.app.zyb;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.milavan.logintest.Answers;
import com.milavan.middleware.common.base.PermissionFragment;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.permission.Permission;
import com.milavan.ntms.app.zpb.CourierTestSetup;
import com.milavan.ntms.app.zyb.fragment.LoadTruckFragment;
import com.milavan.ntms.app.zyb.manager.DataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Set-up of the transport pages' tests: the app's mtop client, no task kept from an earlier
 * test, and a copy of the mtop answers a test may change (answers()), dropped after the test.
 */
public abstract class ZybPageTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Answers answers;

    @Before
    public void setUpMtop() {
        CourierTestSetup.initMtop(RuntimeEnvironment.getApplication());
        forgetTasks();
    }

    @After
    public void tearDownAnswers() {
        Answers.clear();
        forgetTasks();
        // Signed out (Worklist.signIn).
        UserManager.clear(false);
        UserManager.setCurrentProductId(-1);
        com.milavan.middleware.common.PermissionManager.setPermission(null);
    }

    /** The day's tasks the pages keep for each other (DataManager), as before the first page. */
    private static void forgetTasks() {
        DataManager.getInstance().setTransTask(null);
        DataManager.getInstance().setLoadTask(null);
        DataManager.getInstance().setLoadWithCodeTaskData(null, null);
    }

    protected Answers answers() throws Exception {
        if (answers == null) {
            answers = new Answers(folder.getRoot());
        }
        return answers;
    }

    /** The load task page (tile deliverLoadVehicle) with its task shown and 扫码装车 tapped. */
    protected static LoadTruckFragment openLoadTaskAndTapScan(FragmentActivity activity) throws Exception {
        LoadTruckFragment task = new LoadTruckFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, task).commitNow();
        final TextView bottom = (TextView) task.getView().findViewById(R.id.fragment_truckloading_operatorname_id);
        Answers.waitFor(() -> "扫码装车".equals(bottom.getText().toString()));
        bottom.performClick();
        return task;
    }

    /** A tile's page shown as the tile shows it: with its permission, over the home, on the back stack. */
    protected static <T extends Fragment> T openFromTile(FragmentActivity activity, T page, Permission tile) {
        Bundle args = new Bundle();
        args.putParcelable(PermissionFragment.KEY_PERMISSION, tile);
        page.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page).addToBackStack(null).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        return page;
    }

    /** A row of a list as the list binds it. */
    protected static View row(RecyclerView rows, int position) {
        RecyclerView.ViewHolder holder = rows.getAdapter().createViewHolder(rows, rows.getAdapter().getItemViewType(position));
        rows.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    protected static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    protected static FragmentActivity host() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }
}
