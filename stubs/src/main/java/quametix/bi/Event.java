package quametix.bi;

/**
 * Stand-in for the game's API, not the real game: only what ail, Ctrl and World call.
 */
public class Event {
  private final EventKind kind;
  private final Integer sender;
  private final Object param;

  public Event(EventKind kind, Object param) {
    this(kind, null, param);
  }

  /** sender: the being that sends, or for ACTION_GIVE the one given to. */
  public Event(EventKind kind, Integer sender, Object param) {
    this.kind=kind;
    this.sender=sender;
    this.param=param;
  }

  public EventKind kind() {return kind;}

  public Integer sender() {return sender;}

  public Object param() {return param;}
}
