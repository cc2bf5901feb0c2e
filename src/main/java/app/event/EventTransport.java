package app.event;

/**
 * Delivery contract: send takes a SendCallback, while sendUnchecked takes none.
 */
public abstract interface EventTransport
{
  public abstract void send(Event paramEvent, SendCallback paramSendCallback);
  
  public abstract void sendUnchecked(Event paramEvent);
}
