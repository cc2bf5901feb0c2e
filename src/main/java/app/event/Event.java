/*
 * Base type for events; the factories wrap a non-null payload with DEFAULT or HIGHEST priority and
 * no code.
 */
package app.event;

public abstract class Event
{
  public static Event ofDefault(Object paramObject)
  {
	  return new AutoEvent(paramObject, Priority.DEFAULT);
  }

  public static Event ofHighest(Object paramObject)
  {
	  return new AutoEvent(paramObject, Priority.HIGHEST);
  }

  public abstract Integer getCode();

  public abstract Object getPayload();

  public abstract Priority getPriority();
}
