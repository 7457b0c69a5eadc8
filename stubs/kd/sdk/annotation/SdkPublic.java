/* Stand-in for the host platform's SdkPublic: marks a class that plug-in writers may use. */
package kd.sdk.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface SdkPublic {

    String scriptName() default "";
}
