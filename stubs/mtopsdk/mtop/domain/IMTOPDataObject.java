// Stand-in for the mtop SDK's IMTOPDataObject (mtopsdk): marks a request class whose fields
// (API_NAME, VERSION, NEED_ECODE, NEED_SESSION and the parameters) make an mtop request.
package mtopsdk.mtop.domain;

import java.io.Serializable;

public interface IMTOPDataObject extends Serializable {
}
