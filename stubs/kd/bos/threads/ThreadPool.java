/* Stand-in for the host platform's ThreadPool: only what this project calls. */
package kd.bos.threads;

public interface ThreadPool {

}
