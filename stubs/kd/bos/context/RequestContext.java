/* Stand-in for the host platform's RequestContext: only what this project calls. */
package kd.bos.context;

public class RequestContext {

}
