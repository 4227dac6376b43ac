package app.ipc;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A {@link Handler} whose message dispatch depends on a mode given at construction.
 *
 */
public class MessageDispatcher extends Handler
{
    public final int mode;

    public MessageDispatcher(Looper looper, int mode)
    {
        super(looper);

        this.mode=mode;
        // The main looper is looked up for every mode but 3; the result is unused
        if (mode != 3)
        {
            Looper.getMainLooper();
        }
    }

    public void dispatchMessageDefault(Message msg)
    {
        super.dispatchMessage(msg);
    }

    /**
     * Unlike the other constructor, this one skips the main looper lookup for every mode.
     */
    public MessageDispatcher(Looper looper, Handler.Callback callback, int mode)
    {
        super(looper, callback);

        this.mode=mode;
    }

    @Override
    public void dispatchMessage(Message msg)
    {
        // Mode 1 goes through dispatchMessageDefault, which also calls the base dispatch, so all
        // modes dispatch the same way.
        switch (mode)
        {
            default:
                super.dispatchMessage(msg);
                return;
            case 1:
                dispatchMessageDefault(msg);
                return;
        }
    }

}
