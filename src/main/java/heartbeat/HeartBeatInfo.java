package heartbeat;

import tasks.Task;

/**
 * The controller completes this task with an empty string while the user is locked.
 */
public interface HeartBeatInfo {

    /**
     * A custom Task object that gets a string (serialized form of heart beat data)
     *
     * @return Task
     */
    public Task<String> getHeartBeatsTask();
}
