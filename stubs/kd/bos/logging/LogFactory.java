/*
 * Stand-in for the host platform's LogFactory: logs through java.util.logging, info at FINE and
 * errors at WARNING, filling "{}" with the arguments; a last Throwable argument is logged with it.
 */
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogFactory {

    public static Log getLog(Class<?> type) {
        Logger logger = Logger.getLogger(type.getName());
        return new Log() {
            @Override
            public void info(String message, Object... args) {
                // Info messages are logged at FINE, so java.util.logging's default INFO threshold
                // drops them, whereas the platform's log writes them at info level.
                log(Level.FINE, message, args);
            }

            @Override
            public void error(String message, Object... args) {
                log(Level.WARNING, message, args);
            }

            @Override
            public void error(Throwable throwable) {
                logger.log(Level.WARNING, throwable.getMessage(), throwable);
            }

            private void log(Level level, String message, Object... args) {
                if (!logger.isLoggable(level)) {
                    return;
                }
                StringBuilder text = new StringBuilder();
                int from = 0;
                for (Object arg : args) {
                    int at = message.indexOf("{}", from);
                    if (at < 0) {
                        break;
                    }
                    text.append(message, from, at).append(arg);
                    from = at + 2;
                }
                text.append(message.substring(from));
                Object last = args.length > 0 ? args[args.length - 1] : null;
                logger.log(level, text.toString(), last instanceof Throwable ? (Throwable) last : null);
            }
        };
    }
}
