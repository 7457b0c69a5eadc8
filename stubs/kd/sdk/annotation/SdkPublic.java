/* Stand-in for the host platform's SdkPublic: only what this project calls. */
package kd.sdk.annotation;

public @interface SdkPublic {

}
