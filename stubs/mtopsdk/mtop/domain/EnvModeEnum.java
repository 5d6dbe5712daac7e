// Stand-in for the mtop SDK's EnvModeEnum (mtopsdk): the gateway environment.
package mtopsdk.mtop.domain;

public enum EnvModeEnum {
    ONLINE, PREPARE, TEST
}
