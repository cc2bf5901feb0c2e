/*
 * Checks the event value types. The two factories build events with no code and the chosen
 * priority, and equality and hash follow payload and priority. An event whose code is set never
 * equals a codeless one, and a null payload is refused. Encodings compare by name, and the
 * priority list is handed out as a fresh copy.
 */
package app.event;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class EventTest {
    @Test
    public void factoriesBuildCodelessEventsThatCompareByPayloadAndPriority() {
        Event event = Event.ofDefault("ping");
        assertNull(event.getCode());
        assertEquals("ping", event.getPayload());
        assertEquals(Priority.DEFAULT, event.getPriority());
        assertEquals(Priority.HIGHEST, Event.ofHighest("ping").getPriority());

        // Equal events must also hash alike, so both are checked on separately built instances; a
        // different priority, payload or type each breaks equality.
        assertEquals(event, Event.ofDefault("ping"));
        assertEquals(event.hashCode(), Event.ofDefault("ping").hashCode());
        assertNotEquals(event, Event.ofHighest("ping"));
        assertNotEquals(event, Event.ofDefault("pong"));
        assertNotEquals(event, "ping");
        assertEquals("Event{code=null, payload=ping, priority=DEFAULT}", event.toString());
    }

    @Test
    public void eventWithCodeNeverEqualsCodelessEvent() {
        // This anonymous event differs from the factory one only in its code of 1, which shows
        // that the code takes part in equality even though the factories leave it null.
        Event coded = new Event() {
            @Override
            public Integer getCode() {
                return 1;
            }

            @Override
            public Object getPayload() {
                return "ping";
            }

            @Override
            public Priority getPriority() {
                return Priority.DEFAULT;
            }
        };
        assertNotEquals(Event.ofDefault("ping"), coded);
    }

    @Test(expected = NullPointerException.class)
    public void nullPayloadIsRefused() {
        // The refusal comes at build time, so no event with a null payload can exist to be
        // compared or hashed.
        Event.ofDefault(null);
    }

    @Test
    public void encodingComparesByName() {
        Encoding utf8 = Encoding.of("UTF-8");
        assertEquals("UTF-8", utf8.getName());
        assertEquals(utf8, Encoding.of("UTF-8"));
        assertEquals(utf8.hashCode(), Encoding.of("UTF-8").hashCode());
        assertNotEquals(utf8, Encoding.of("Shift_JIS"));
        assertEquals("Encoding{name=\"UTF-8\"}", utf8.toString());
    }

    @Test
    public void copyValuesGivesAnIndependentArray() {
        // The expected order DEFAULT, VERY_LOW, HIGHEST is the order values() returns. Two calls
        // must not share one array, and writing into the copy must leave values() untouched.
        Priority[] copy = Priority.copyValues();
        assertArrayEquals(new Priority[] {Priority.DEFAULT, Priority.VERY_LOW, Priority.HIGHEST}, copy);
        assertNotSame(copy, Priority.copyValues());
        copy[0] = Priority.HIGHEST;
        assertEquals(Priority.DEFAULT, Priority.values()[0]);
    }
}
