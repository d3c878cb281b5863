package heartbeat;

import java.util.List;

/**
 * A user agent and the dates on which it was used.
 */
public abstract class HeartBeatResult {
    public abstract String getUserAgent();

    public abstract List<String> getUsedDates();
}
