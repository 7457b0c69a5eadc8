/* Stand-in for the host platform's LocaleString: only what this project calls. */
package kd.bos.dataentity.entity;

public class LocaleString {

}
