// Stand-in for the mtop SDK's MtopListener (mtopsdk): the base of the request listeners.
package mtopsdk.mtop.common;

public interface MtopListener {
}
