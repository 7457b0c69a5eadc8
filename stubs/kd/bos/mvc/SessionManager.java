/* Stand-in for the host platform's SessionManager: only what this project calls. */
package kd.bos.mvc;

public class SessionManager {

}
