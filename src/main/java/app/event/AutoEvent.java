/*
 * Concrete Event that carries a payload and a priority but no code, built by Event.ofDefault and
 * Event.ofHighest. The constructor rejects a null payload, but the priority is stored unchecked,
 * and equals and hashCode both dereference it.
 */
package app.event;

import java.util.Objects;

final class AutoEvent extends Event {
  private final Object payload;
  private final Priority priority;

  AutoEvent(Object paramObject, Priority paramPriority) {
    Objects.requireNonNull(paramObject, "Null payload");
    this.payload = paramObject;
    this.priority = paramPriority;
  }

  @Override
  public final Integer getCode() {
    return null;
  }

  @Override
  public final Object getPayload() {
    return this.payload;
  }

  @Override
  public final Priority getPriority() {
    return this.priority;
  }

  @Override
  public final boolean equals(Object paramObject) {
    if (paramObject == this) {
      return true;
    }
    // Matches any Event, not only an AutoEvent, whose code is null and whose payload and priority
    // are equal.
    if ((paramObject instanceof Event)) {
	   Event localEvent = (Event)paramObject;

	   if (localEvent.getCode() == null){
		   if (this.payload.equals(localEvent.getPayload())){
			   if (this.priority.equals(localEvent.getPriority())){
				   return true;
			   }
		  }
	   }
    }
    return false;
  }

  @Override
  public final int hashCode() {
	  // Mixes the payload hash with a fixed constant, multiplies by 1000003 and XORs in the
	  // priority hash, so events that are equal here hash alike.
	  return (this.payload.hashCode() ^ 0xD5009D89) * 1000003 ^ this.priority.hashCode();
  }

  @Override
  public final String toString() {
    return "Event{code=" + null + ", payload=" + this.payload + ", priority=" + this.priority + "}";
  }
}
