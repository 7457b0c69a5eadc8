/* Stand-in for the host platform's Log: only what this project calls. */
package kd.bos.logging;

public interface Log {

    void info(String message, Object... args);

    void error(String message, Object... args);

    void error(Throwable throwable);
}
