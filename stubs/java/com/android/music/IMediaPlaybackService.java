/*
 * Stand-in: the device music app's playback service interface (com.android.music), which no
 * registry serves. Written from the app's callers: only the members the app calls, in the shape
 * an AIDL compiler gives (an IInterface with an abstract Stub). The stand-in service runs in the
 * app's own process, so the Stub hands out the local object and there is no remote proxy.
 */
package com.android.music;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMediaPlaybackService extends IInterface {

    boolean isPlaying() throws RemoteException;

    void pause() throws RemoteException;

    void play() throws RemoteException;

    /** Moves to the track at this queue position (0-based). */
    void setQueuePosition(int index) throws RemoteException;

    /** 0 none, 1 normal shuffle, 2 auto shuffle (shuffles the queue and starts playing). */
    void setShuffleMode(int shufflemode) throws RemoteException;

    /** The queue: the tracks' file paths in play order. */
    String[] getQueue() throws RemoteException;

    abstract class Stub extends Binder implements IMediaPlaybackService {
        private static final String DESCRIPTOR = "com.android.music.IMediaPlaybackService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMediaPlaybackService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IMediaPlaybackService) {
                return (IMediaPlaybackService) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
