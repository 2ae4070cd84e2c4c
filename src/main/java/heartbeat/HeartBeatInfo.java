package heartbeat;

/**
 * Decides which heartbeats are due for a given SDK name.
 */
public interface HeartBeatInfo {
  /** Codes for heartbeat result. */
  public enum HeartBeatResult {
    /** Indicates that no heartbeat should be used */
    NONE(0),
    /** Indicates that the heartbeat should only contain SDK information */
    SDK(1),
    /** Indicates that the heartbeat should only contain Global information */
    GLOBAL(2),
    /** Indicates that the heartbeat should contain both SDK and Global information */
    COMBINED(3);

    /**
     * Codes 1 and 2 act as separate bits, so COMBINED's 3 is SDK and GLOBAL together.
     */
    private final int code;

    HeartBeatResult(int code) {
      this.code = code;
    }

    public int getCode() {
      return code;
    }
  }

  /**
   * Not a pure query: the controller stores the timestamp while answering.
   */
  public HeartBeatInfo.HeartBeatResult getHeartBeatResult(String str);
}
