/*
 * Runs the company-binding presenter against a canned answer for the company-account request and
 * checks the list it hands to its view. The answer is stored with Answers under a temporary
 * folder, and the login SDK is given a session id and time. The page fragment is then hosted in a
 * Robolectric activity so the presenter has a live page. A stub view records each list passed to
 * showCompany. After start() begins the fetch, Answers.waitFor polls until a list arrives, since
 * the test cannot assume it is there when start() returns.
 */
package com.milavan.ntms.app.main.bizmodel.mycompany;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.support.v7.app.AppCompatActivity;

import com.milavan.loginsdk.support.SharedPreferencesUtils;
import com.milavan.logintest.Answers;
import com.milavan.middleware.common.base.holder.SearchViewHolder;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** The company page lists every account of the user, so one not yet bound can be chosen and bound. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CompanyBindPresenterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // Clears the canned answers after each test so one test's answers cannot serve the next
        // test's requests.
        Answers.clear();
    }

    @Test
    public void anUnboundCompanyIsListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The answer holds two accounts in this order: CP_A bound and CP_B not bound. The asserts
        // below depend on that order, so index 1 is the unbound account.
        new Answers(folder.getRoot()).put("mtop.milavan.cboss.cnuser.getCpAccounts", "{\"success\": true, \"data\": ["
                + "{\"enterpriseCode\": \"CP_A\", \"cnUserId\": 1001, \"enterpriseName\": \"测试站点一\", \"nick\": \"tester\", \"isBind\": true},"
                + "{\"enterpriseCode\": \"CP_B\", \"cnUserId\": 1002, \"enterpriseName\": \"测试站点二\", \"nick\": \"tester\", \"isBind\": false}]}");
        // The session id and a current session time are stored before the presenter starts, so a
        // signed-in session exists when the request is made.
        SharedPreferencesUtils.setSid(app, "sid-1001");
        SharedPreferencesUtils.setSessionTime(app, new Date());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CompanyBindFragment page = CompanyBindFragment.createInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        // A CopyOnWriteArrayList is used because showCompany may run on another thread than the
        // one polling inside waitFor.
        final List<List<CompanyData>> shown = new CopyOnWriteArrayList<>();
        CompanyBindPresenter presenter = new CompanyBindPresenter(page);
        // Only showCompany records anything; refresh and setSearchViewHolder stay empty because
        // the test checks neither.
        presenter.setIView(new CompanyBindContract.IView() {
            @Override
            public void refresh() {
            }

            @Override
            public void setSearchViewHolder(SearchViewHolder holder) {
            }

            @Override
            public void showCompany(List<CompanyData> companies) {
                shown.add(companies);
            }
        });
        presenter.start();
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !shown.isEmpty();
            }
        });
        // Expects both accounts in the order of the answer, with the unbound one still listed
        // rather than filtered out.
        assertEquals(2, shown.get(0).size());
        assertEquals("测试站点二", shown.get(0).get(1).enterpriseName);
        assertFalse(shown.get(0).get(1).isBind);
    }
}
