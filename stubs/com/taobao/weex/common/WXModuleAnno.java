// Stands in for the Weex SDK's @WXModuleAnno (older form of @JSMethod).
package com.taobao.weex.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface WXModuleAnno {
    boolean runOnUIThread() default true;

    boolean moduleMethod() default true;
}
