/* Stand-in for the small "workflow" library (package workflow): a last step that only consumes
 * its input. */
package workflow.action;

public abstract class EndAction<I> implements Action<I, Void> {

    public abstract void end(I input);

    @Override
    public final Void call(I input) {
        end(input);
        return null;
    }
}
