/*
 * Checks PermissionManager's title lookup when the granted permissions include one with a code but
 * no title, placed before a titled one. setUp switches the default locale to China and tearDown
 * restores the saved one. tearDown also resets the permission list to null before tearing the
 * shared page setup down, so later tests start without these grants.
 */
package com.milavan.android.zfb.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.milavan.android.zfb.ZfbPages;
import com.milavan.android.zfb.fragment.QueryFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Locale;

/**
 * The home page's often-used tiles are found by their titles among the granted pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PermissionManagerTest {

    /**
     * The default locale found at setUp, restored in tearDown so the China locale set here does
     * not reach other tests.
     */
    private Locale mLocale;

    @Before
    public void setUp() {
        ZfbPages.setUp();
        mLocale = Locale.getDefault();
        Locale.setDefault(Locale.CHINA);
    }

    @After
    public void tearDown() {
        Locale.setDefault(mLocale);
        PermissionManager.setPermission(null);
        ZfbPages.tearDown();
    }

    /** A granted page that came without a title is passed over, not tripped on. */
    @Test
    public void aTitleIsFoundPastAGrantedPageWithoutOne() {
        // The first permission has only a code, stoDispatch; the second has code rfQueryList and a
        // title, so the lookup must step past an entry whose title is unset.
        PermissionManager.setPermission(Arrays.asList(
                new com.milavan.middleware.common.entity.user.Permission().setCode("stoDispatch"),
                new com.milavan.middleware.common.entity.user.Permission().setCode("rfQueryList").setTitle("查询")));
        // The list is read once before the title lookups; its result is not checked here.
        PermissionManager.getPermissionList();

        // The title maps to QueryFragment through the rfQueryList grant, and the same title is
        // then accepted as correct.
        assertEquals(QueryFragment.class, PermissionManager.getClassByTitle("查询"));
        assertTrue(PermissionManager.isTitleCorrect("查询"));
    }
}
