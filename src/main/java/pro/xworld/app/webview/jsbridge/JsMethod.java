/*
 * Runtime-retained method annotation holding a required name and a long permission value that
 * defaults to 0xFF.
 */
package pro.xworld.app.webview.jsbridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface JsMethod {
    String name();

    long permission() default 0xFF;
}
