package app.scheduling;

import app.transport.EventContext;

/** Stand-in for the transport's event persist step; compile-only. */
public final class DeliveryTask implements Runnable {
    public DeliveryTask(EventDispatcher dispatcher, EventContext context, Object event, int kind) {}

    @Override
    public void run() {}
}
