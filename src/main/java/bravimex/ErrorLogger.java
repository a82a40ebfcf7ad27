/*
 * All the work happens in the constructor: creating an instance reports an error. It prints the
 * message, and the cause's stack trace when there is one, then builds a Sentry event if the
 * plugin's client exists.
 */
package bravimex;

import com.bravimex.epicworldgenerator.EpicWorldGenerator;

import io.sentry.SentryClient;
import io.sentry.event.Event;
import io.sentry.event.EventBuilder;
import io.sentry.event.interfaces.ExceptionInterface;

/**
 * Reports an error on the console and, once onLoad has created it, through the plugin's Sentry client.
 */
public final class ErrorLogger {

    /**
     * Static text attached as the "details" extra of every event sent afterwards.
     */
    public static String details = "";

    public ErrorLogger(String message, Throwable cause) {
        EpicWorldGenerator.logMessage("&c" + message + (cause != null ? " (" + cause + ")" : ""), true);
        if (cause != null) {
            cause.printStackTrace();
        }

        SentryClient client = EpicWorldGenerator.getSentryClient();
        if (client != null) {
            EventBuilder event = new EventBuilder().withMessage(message).withLevel(Event.Level.ERROR).withExtra("details", details);
            if (cause != null) {
                // The exception interface carries the cause's stack trace to Sentry.
                event.withSentryInterface(new ExceptionInterface(cause));
            }
            client.sendEvent(event);
        }
    }
}
