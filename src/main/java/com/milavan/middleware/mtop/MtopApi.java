package com.milavan.middleware.mtop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a request class to its mtop API: name, version, whether it needs the ecode or the session,
 * and the class the answer is parsed into.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MtopApi {

    String api();

    String VERSION() default "1.0";

    boolean NEED_ECODE() default false;

    boolean NEED_SESSION() default false;

    Class clazz();
}
