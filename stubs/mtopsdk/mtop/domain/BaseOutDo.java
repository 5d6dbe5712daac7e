// Stand-in for the mtop SDK's BaseOutDo (mtopsdk): base of the response classes, filled from the
// gateway's answer envelope {"api", "v", "ret", "data"}.
package mtopsdk.mtop.domain;

public abstract class BaseOutDo {

    private String api;
    private String v;
    private String[] ret;

    public abstract Object getData();

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String[] getRet() {
        return ret;
    }

    public void setRet(String[] ret) {
        this.ret = ret;
    }
}
