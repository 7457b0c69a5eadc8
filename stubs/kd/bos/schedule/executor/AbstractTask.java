/* Stand-in for the host platform's AbstractTask: only what this project calls. */
package kd.bos.schedule.executor;

public class AbstractTask {

}
