// Stand-in for the mtop SDK's JsonTypeEnum (mtopsdk): the form of the JSON answer.
package mtopsdk.mtop.domain;

public enum JsonTypeEnum {
    JSON, ORIGINALJSON
}
