/* Stand-in for the host platform's ThreadPools: only what this project calls. */
package kd.bos.threads;

public class ThreadPools {

}
