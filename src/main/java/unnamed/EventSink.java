/*
 * Keeps only the most recent event: each send overwrites both the name and its data, and both stay
 * null until the first send.
 */
package unnamed;

/**
 * Receives the events a clip's MediaPlayerListener sends ("endOfMedia", "error") and keeps the
 * last one with its data.
 */
public class EventSink {
    String lastEvent;
    Object lastData;

    public void send(String event, Object data) {
        lastEvent = event;
        lastData = data;
    }
}
