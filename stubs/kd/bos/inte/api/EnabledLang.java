/* Stand-in for the host platform's EnabledLang: only what this project calls. */
package kd.bos.inte.api;

public class EnabledLang {

}
