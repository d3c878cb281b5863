/*
 * Holds one user agent together with the list of date strings recorded for it. The constructor
 * rejects null for either field, and equality, hashing and text form are all derived from both
 * fields, so instances compare by value against any HeartBeatResult.
 */
package heartbeat;

import java.util.List;

/**
 * Immutable value implementation of {@link HeartBeatResult HeartBeatResult}.
 */
final class AutoValue_HeartBeatResult extends HeartBeatResult {

  private final String userAgent;
  private final List<String> usedDates;

  AutoValue_HeartBeatResult(
      String userAgent,
      List<String> usedDates) {
    if (userAgent == null) {
      throw new NullPointerException("Null userAgent");
    }
    this.userAgent = userAgent;
    if (usedDates == null) {
      throw new NullPointerException("Null usedDates");
    }
    // The list reference is kept as passed in, not copied, so later changes made by the caller
    // show through the getter and through equals and hashCode.
    this.usedDates = usedDates;
  }

  @Override
  public List<String> getUsedDates() {
    return usedDates;
  }

  @Override
  public String getUserAgent() {
    return userAgent;
  }

  @Override
  public String toString() {
    return "HeartBeatResult{"
        + "userAgent=" + userAgent + ", "
        + "usedDates=" + usedDates
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any HeartBeatResult is accepted, not only this class, and it is compared through its
    // getters.
    if (o instanceof HeartBeatResult) {
      HeartBeatResult that = (HeartBeatResult) o;
      return (this.userAgent.equals(that.getUserAgent()))
           && (this.usedDates.equals(that.getUsedDates()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 and XORs in each field's hash, in field order; it uses the same two
    // fields as equals, so equal values hash alike.
    int h = 1;
    h *= 1000003;
    h ^= this.userAgent.hashCode();
    h *= 1000003;
    h ^= this.usedDates.hashCode();
    return h;
  }

}
