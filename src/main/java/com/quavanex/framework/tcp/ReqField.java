/*
 * Runtime field annotation naming a request parameter and placing it in the URL, header or body;
 * declare defaults to empty.
 */
package com.quavanex.framework.tcp;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface ReqField {

    enum ParamType {
        URL, HEADER, BODY;
    }

    String paramName();

    String declare() default "";

    ParamType tag();
}
