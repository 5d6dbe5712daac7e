/* Stand-in for the small "workflow" library (package workflow): one step of a Work, turning the
 * previous step's output into its own. */
package workflow.action;

public interface Action<I, O> {
    O call(I input);
}
