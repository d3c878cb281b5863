package heartbeat;

import components.Component;

/**
 * Registers the heart beat trigger component.
 *
 */
public abstract class HeartBeatRegistrar {

    /**
     * Registers {@link HeartBeatTrigger} component.
     *
     * @return An instance of a {@link Component} that registers a HeartBeat component.
     */
    public static Component registerComponent() {
      // HeartBeatController takes the set of HeartBeatTrigger and records nothing while that set
      // is empty.
      return Component.intoSet(
              new HeartBeatTrigger() {}, HeartBeatTrigger.class);
    }

}
