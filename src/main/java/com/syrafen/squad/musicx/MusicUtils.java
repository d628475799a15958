package com.syrafen.squad.musicx;

import android.content.Context;
import android.os.RemoteException;

import com.android.music.IMediaPlaybackService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers over the music service.
 */
public class MusicUtils {

    /**
     * The titles of the service's queue in queue order, so index i is queue position i: a track's
     * file name without its extension. Null when there is no service.
     */
    public static List<String> getAllPlayList(Context context, IMediaPlaybackService service) throws RemoteException {
        if (service == null) {
            return null;
        }
        List<String> titles = new ArrayList<>();
        for (String path : service.getQueue()) {
            String name = new File(path).getName();
            int dot = name.lastIndexOf('.');
            titles.add(dot > 0 ? name.substring(0, dot) : name);
        }
        return titles;
    }
}
