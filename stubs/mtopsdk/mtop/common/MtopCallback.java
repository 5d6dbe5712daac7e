// Stand-in for the mtop SDK's MtopCallback (mtopsdk): the listener told when a request finished.
package mtopsdk.mtop.common;

public class MtopCallback {

    public interface MtopFinishListener extends MtopListener {
        void onFinished(MtopFinishEvent event, Object context);
    }
}
