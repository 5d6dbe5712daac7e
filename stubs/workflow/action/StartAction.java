/* Stand-in for the small "workflow" library (package workflow): a first step that produces a value
 * from nothing (e.g. a network request). */
package workflow.action;

public abstract class StartAction<O> implements Action<Void, O> {

    public abstract O start() throws Exception;

    @Override
    public final O call(Void input) {
        try {
            return start();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new WorkException(e);
        }
    }

    /** Carries a checked failure of start() to the Work's ErrorListener, which gets the cause. */
    public static class WorkException extends RuntimeException {
        public WorkException(Throwable cause) {
            super(cause);
        }
    }
}
