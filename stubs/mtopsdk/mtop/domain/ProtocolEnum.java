// Stand-in for the mtop SDK's ProtocolEnum (mtopsdk): http or https to the gateway.
package mtopsdk.mtop.domain;

public enum ProtocolEnum {
    HTTP, HTTPSECURE
}
