/* Stand-in for the host platform's LogFactory: only what this project calls. */
package kd.bos.logging;

public class LogFactory {

}
