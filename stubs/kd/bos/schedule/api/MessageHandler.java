/* Stand-in for the host platform's MessageHandler: only what this project calls. */
package kd.bos.schedule.api;

public interface MessageHandler {
}
