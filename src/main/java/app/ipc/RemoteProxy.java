/*
 * Wraps an IBinder as a client-side Binder proxy. Callers build a request Parcel stamped with the
 * interface descriptor, then pass it to one of the transact methods. Those methods send it under a
 * transaction code and always recycle the request. Depending on the method, the reply Parcel is
 * returned for the caller to read and recycle, recycled internally, or never created for one-way
 * calls.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteProxy implements IInterface
{
    public final IBinder binder;
    public final String interfaceDescriptor;
    /**
     * Used only by newRequest; each transact method takes its own code argument instead.
     */
    public final int requestCode;


    public Parcel newRequestWithToken()
    {
        Parcel request = Parcel.obtain();
        // The interface token has to be written first so the remote side's interface check can
        // match the descriptor before it reads any arguments.
        request.writeInterfaceToken(interfaceDescriptor);
        return request;
    }


    public Parcel transactSafe(Parcel request, int requestCode)
    {
        try
        {
            Parcel reply = Parcel.obtain();
            try
            {
                binder.transact(requestCode, request, reply, 0);
                // readException rethrows any exception the remote side wrote into the reply, so a
                // remote failure surfaces here as a runtime exception.
                reply.readException();
            }
            catch (RuntimeException e)
            {
                // The reply is recycled here because the caller never receives it on failure; on
                // success, ownership of the reply passes to the caller.
                reply.recycle();
                throw e;
            }
            finally
            {
                // The request is recycled whatever the outcome, so callers must not touch it after
                // this call.
                request.recycle();
            }
            return reply;
        }
        catch (Throwable e)
        {
            // rethrow lets checked exceptions such as RemoteException escape without a throws
            // clause.
            throw rethrow(e);
        }
    }


    public void transactOneway(Parcel request, int requestCode)
    {
        try
        {
            try
            {
                // FLAG_ONEWAY returns without waiting for the remote side, so no reply Parcel is
                // passed and remote exceptions are not reported back.
                binder.transact(requestCode, request, null, IBinder.FLAG_ONEWAY);
            }
            finally
            {
                request.recycle();
            }
        }
        catch (Throwable e)
        {
            throw rethrow(e);
        }
    }


    public RemoteProxy(IBinder binder, String interfaceDescriptor, int requestCode)
    {
        this.requestCode = requestCode;
        this.binder = binder;
        this.interfaceDescriptor = interfaceDescriptor;
    }


    @Override
    public final IBinder asBinder()
    {
        return binder;
    }


    /**
     * Same steps as transactSafe, but RemoteException is declared rather than rethrown unchecked;
     * the caller must recycle the returned reply.
     */
    public Parcel transactAndReply(Parcel request, int requestCode) throws RemoteException
    {
        Parcel reply = Parcel.obtain();
        try
        {
            binder.transact(requestCode, request, reply, 0);
            reply.readException();
        }
        catch (RuntimeException e)
        {
            reply.recycle();
            throw e;
        }
        finally
        {
            request.recycle();
        }
        return reply;
    }


    public void transactVoid(Parcel request, int requestCode)
    {
        try
        {
            Parcel reply = Parcel.obtain();
            try
            {
                binder.transact(requestCode, request, reply, 0);
                reply.readException();
            }
            finally
            {
                // Both parcels are recycled here, so the reply is discarded once readException has
                // checked it.
                request.recycle();
                reply.recycle();
            }
        }
        catch (Throwable e)
        {
            throw rethrow(e);
        }
    }


    public Parcel newRequest()
    {
        // Either branch returns a fresh parcel carrying the interface token, whatever requestCode
        // holds.
        switch (requestCode)
        {
            case 1:
                Parcel token = Parcel.obtain();
                token.writeInterfaceToken(interfaceDescriptor);
                return token;
            default:
                Parcel request = Parcel.obtain();
                request.writeInterfaceToken(interfaceDescriptor);
                return request;
        }
    }


    /**
     * Same behavior as transactAndReply; the caller reads and recycles the returned reply.
     */
    public Parcel transactForReply(Parcel request, int requestCode) throws RemoteException
    {
        Parcel reply = Parcel.obtain();
        try
        {
            binder.transact(requestCode, request, reply, 0);
            reply.readException();
        }
        catch (RuntimeException e)
        {
            reply.recycle();
            throw e;
        }
        finally
        {
            request.recycle();
        }
        return reply;
    }


    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // Erasure makes this cast unchecked at runtime, so the original throwable is thrown
        // unchanged. The RuntimeException return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }


}
