package app.messaging;

import java.io.Serializable;

/** Stand-in for a library's result holder with a reply channel; compile-only. */
public class MessageHolder {
    public Channel channel;

    /** Stand-in for the reply channel. */
    public interface Channel {
        void send(int code, Serializable payload);
    }
}
