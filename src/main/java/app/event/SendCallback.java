package app.event;

/**
 * Handed to {@link EventTransport#send} with an Event; the transport decides when to call it.
 */
public interface SendCallback {
}
