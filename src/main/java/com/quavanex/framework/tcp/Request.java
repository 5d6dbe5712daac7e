/*
 * Builds a transport request of type T and parses XML replies into Responses.
 */
package com.quavanex.framework.tcp;

public interface Request<T> {

    public int getId();

    public T createRequest();
    
    public Response createResponse(String xmlData);

}
