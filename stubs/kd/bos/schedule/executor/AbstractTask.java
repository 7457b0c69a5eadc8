/* Stand-in for the host platform's AbstractTask: a scheduled task with its id and its progress. */
package kd.bos.schedule.executor;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.schedule.api.MessageHandler;

public abstract class AbstractTask {

    protected String taskId;

    private volatile int progress;

    public abstract MessageHandler getMessageHandle();

    public abstract void execute(RequestContext requestContext, Map<String, Object> map) throws KDException;

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void feedbackProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
