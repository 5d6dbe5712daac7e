// Stand-in for the mtop SDK's MtopCacheEvent (mtopsdk): a cached answer. The stand-in keeps no
// cache, so none is ever delivered.
package mtopsdk.mtop.common;

public class MtopCacheEvent {
}
