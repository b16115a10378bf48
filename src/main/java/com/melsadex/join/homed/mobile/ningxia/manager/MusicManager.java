/*
 * Bridges to a music module by reflection, looking up its classes by name at run time so this code
 * compiles without them. stopMusic calls a static stopMusic(Context) on the service class.
 * setMusicList first fetches the player manager's instance through its static getInstance and then
 * passes it the list. Any failure in either method, including the class or method being absent, is
 * printed and ignored, so the call simply does nothing.
 */
package com.melsadex.join.homed.mobile.ningxia.manager;

import android.content.Context;

import com.melsadex.join.homed.mobile.ningxia.widget.MP3player.MusicPlayObject;

import java.lang.reflect.Method;
import java.util.List;

public class MusicManager {
    public static MusicManager getInstance() {
        return Holder.musicManager;
    }
    /**
     * The holder class is initialized on the first getInstance call, which creates one shared
     * instance lazily; JVM class initialization makes that creation thread-safe.
     */
    private static class Holder {
        private static MusicManager musicManager = new MusicManager();
    }
    public MusicManager(){}
    public void stopMusic(Context mContext) {
        try {
            Class<?> clazz = Class.forName("com.melsadex.mobile.music.service.MusicService");
            Method stopMusic = clazz.getDeclaredMethod("stopMusic", Context.class);
            stopMusic.setAccessible(true);
            // The null receiver works only because the target method is static; setAccessible lets
            // the call reach the method even if it is private.
            stopMusic.invoke(null,mContext);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void setMusicList(List<MusicPlayObject.MusicPlayItem> music) {
            try {
                Class<?> musicPlayerManager = Class.forName("com.melsadex.mobile.music.MusicPlayerManager");
                Method getInstance = musicPlayerManager.getDeclaredMethod("getInstance");
                getInstance.setAccessible(true);
                Object invoke = getInstance.invoke(null);
                Method setMusicList = musicPlayerManager.getDeclaredMethod("setMusicList", List.class);
                setMusicList.setAccessible(true);
                setMusicList.invoke(invoke,music);

            } catch (Exception e) {
                e.printStackTrace();
            }
    }

}
