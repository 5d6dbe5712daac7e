/*
 * Exception for HTTP failures that carries a type code; the message-only constructor uses
 * ExCode.HTTP_STATUS_ERROR as that type.
 */
package com.quavanex.framework.tcp;

import com.quavanex.framework.base.CommonException;
import com.quavanex.framework.base.ExCode;

public class HttpException extends CommonException{

    private static final long serialVersionUID = -4120351264160105653L;

    public HttpException(int type, String msg) {
        super(type, msg);
    }
    
    public HttpException(String msg) {
        super(ExCode.HTTP_STATUS_ERROR,msg);
    }
    
    @Override
    public String getLocalizedMessage() {
        return super.getLocalizedMessage();
    }
}
