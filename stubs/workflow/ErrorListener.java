/* Stand-in for the small "workflow" library (package workflow): a failure of any step of a Work. */
package workflow;

public interface ErrorListener {
    void onError(Throwable throwable);
}
