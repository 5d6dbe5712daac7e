package com.milavan.y2.android.transition.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.milavan.logintest.Answers;
import com.milavan.y2.android.transition.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A handover business error opens the warning page with the server's message; its confirm
 * button closes the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExceptionActivityTest {

    @Test
    public void theWarningShowsTheMessageAndConfirmCloses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExceptionActivity.class)
                .putExtra("exceptionType", 2).putExtra("exceptionMsg", "批次已出库");
        final ExceptionActivity activity = Robolectric.buildActivity(ExceptionActivity.class, intent).setup().get();
        final WarningFragment[] warning = new WarningFragment[1];
        Answers.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof WarningFragment
                && (warning[0] = (WarningFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).isResumed());
        assertEquals("批次已出库", ((TextView) warning[0].getView().findViewById(R.id.tv_warning)).getText().toString());

        warning[0].getView().findViewById(R.id.btn_confirm).performClick();
        assertTrue(activity.isFinishing());
    }
}
