/* Stand-in for the small "workflow" library (package workflow) that TopService and the auth module
 * chain requests with: Work.make().sub(a).next(b).ui(c).onError(e).flow().
 * Steps run in order, each getting the previous step's output (the first gets null):
 * sub(...) runs its step on a worker thread, ui(...) on the main thread, next(...) on the thread
 * the previous step ran on (the caller's for a first step). A step that throws ends the Work and
 * its ErrorListener gets the failure on the main thread. */
package workflow;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import workflow.action.Action;
import workflow.action.StartAction;

public class Work {

    private static final String TAG = "Work";

    private static final ExecutorService WORKER = Executors.newCachedThreadPool();

    private enum Where { SUB, NEXT, UI }

    private final List<Action<?, ?>> steps = new ArrayList<Action<?, ?>>();
    private final List<Where> places = new ArrayList<Where>();
    private ErrorListener errorListener;

    public static Work make() {
        return new Work();
    }

    public Work sub(Action<?, ?> action) {
        return add(action, Where.SUB);
    }

    public Work next(Action<?, ?> action) {
        return add(action, Where.NEXT);
    }

    public Work ui(Action<?, ?> action) {
        return add(action, Where.UI);
    }

    public Work onError(ErrorListener listener) {
        this.errorListener = listener;
        return this;
    }

    public void flow() {
        run(0, null);
    }

    private Work add(Action<?, ?> action, Where where) {
        if (action != null) {
            steps.add(action);
            places.add(where);
        }
        return this;
    }

    private void run(final int index, final Object input) {
        if (index >= steps.size()) {
            return;
        }
        Runnable step = new Runnable() {
            @Override
            public void run() {
                Object output;
                try {
                    @SuppressWarnings("unchecked")
                    Action<Object, Object> action = (Action<Object, Object>) steps.get(index);
                    output = action.call(input);
                } catch (Throwable t) {
                    fail(t instanceof StartAction.WorkException && t.getCause() != null ? t.getCause() : t);
                    return;
                }
                Work.this.run(index + 1, output);
            }
        };
        switch (places.get(index)) {
            case SUB:
                WORKER.execute(step);
                break;
            case UI:
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    step.run();
                } else {
                    new Handler(Looper.getMainLooper()).post(step);
                }
                break;
            default:
                step.run();
                break;
        }
    }

    private void fail(final Throwable throwable) {
        if (errorListener == null) {
            Log.e(TAG, "work failed", throwable);
            return;
        }
        Runnable report = new Runnable() {
            @Override
            public void run() {
                errorListener.onError(throwable);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            report.run();
        } else {
            new Handler(Looper.getMainLooper()).post(report);
        }
    }
}
