/*
 * Keeps a static registry of looping background-music players, keyed by the file path the engine
 * passes in. createBackgroundPlayer loads and prepares a track. Play reloads it from the given
 * offset unless it was paused, in which case it resumes where it stopped. Pause, stop and destroy
 * change each player's state. onEnterBackground and onEnterForeground pause and resume every
 * playing track using the isPaused flag. hasFocus starts false, so play requests are ignored until
 * onEnterForeground has run once, and all state is static and shared by every caller.
 */
package com.selmelia.mengine.lib;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

public class MMusic
{
    /**
     * Only static members are used, so no instances are created.
     */
    private MMusic()
    {
    }


    /**
     * Key is the path string exactly as passed by the caller; every public method looks players up
     * by it.
     */
    private static HashMap<String, MEnginePlayer> players = new HashMap<String, MEnginePlayer>();
    /**
     * Starts false; only onEnterForeground sets it.
     */
    private static boolean hasFocus; // indicates if app has focus
    
//====================================================================================================================================
//====================================================================================================================================
//  JAVA 
//====================================================================================================================================
//====================================================================================================================================

    private static class MEnginePlayer
    {
        public MediaPlayer mediaPlayer;
        public String filePath;
        /**
         * Last volume applied or requested; getBackgroundVolume reads it instead of querying
         * MediaPlayer.
         */
        public float volume;
        /**
         * True when a track should resume in place rather than reload; set by pauseBackgroundMusic
         * and onEnterBackground.
         */
        public boolean isPaused;
        
        public MEnginePlayer(String path)
        {
            mediaPlayer = new MediaPlayer();
            filePath = path;
            volume = 1.0f;
            isPaused = false;
        }
    }
    
    
    /**
     * Resets the player, reloads it from its path and prepares it synchronously. IO errors are
     * printed and leave the player unprepared, and then false is returned.
     */
    private static boolean initMediaPlayer(final MEnginePlayer player)
    {
        String filePath      = player.filePath;
        MediaPlayer mPlayer  = player.mediaPlayer;


        // reset returns the player to the idle state, so setDataSource is allowed even on a player
        // that has already been used.
        mPlayer.reset();
        boolean prepared = false;
    	try
    	{
            // Absolute paths are read from the file system, anything else from the assets
            // MediaPlayer allows closing the descriptor as soon as setDataSource returns.
    		if (filePath.startsWith("/"))
    		{
                try (FileInputStream fis = new FileInputStream(filePath))
                {
                    FileDescriptor aFD = fis.getFD();
                    mPlayer.setDataSource(aFD);
                }
    		}
    		else
    		{
		    	// Asset descriptors point into the packaged application file, which is why the
		    	// start offset and length are passed along.
		    	try (AssetFileDescriptor descriptor = MEngineHelper.getContext().getAssets().openFd(filePath))
		    	{
		    		mPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),descriptor.getLength());
		    	}
    		}
	    	
	    	mPlayer.prepare();
	    	prepared = true;
    	}
    	catch (IOException e)
        {
    		e.printStackTrace();
        }

        // The stream type is set even when loading failed.
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        return prepared;
    }

    
//====================================================================================================================================
//====================================================================================================================================
// PUBLIC JAVA CALLS (they use the hashmap)
//====================================================================================================================================
//====================================================================================================================================
    public static void createBackgroundPlayer(final String musicFileNameWithSubfolder)
    {
        MEnginePlayer player = new MEnginePlayer(musicFileNameWithSubfolder);
        // A failed load is still stored, and playBackgroundMusic tries to load the track again.
        initMediaPlayer(player);
        players.put(musicFileNameWithSubfolder, player);
    }


    public static void playBackgroundMusic(final String musicFileNameWithSubfolder, float volume, float offset)
    {
    	// Requests while the app lacks focus are dropped, not queued.
    	if (!hasFocus)
        {
    		return;
        }
        
        if (players.containsKey(musicFileNameWithSubfolder))
        {
            players.get(musicFileNameWithSubfolder).volume = volume;
            MediaPlayer mPlayer = players.get(musicFileNameWithSubfolder).mediaPlayer;

            // if we already have a player, we want to resume from the right position in case it is paused
            if (players.get(musicFileNameWithSubfolder).isPaused)
            {
                // No reload happens here, so playback continues from the paused position and the
                // offset is ignored.
                players.get(musicFileNameWithSubfolder).isPaused = false;
            }
            else
            {
                // A track that cannot be loaded is not started.
                if (!initMediaPlayer(players.get(musicFileNameWithSubfolder)))
                {
                    return;
                }
                // Offset is in seconds and seekTo takes milliseconds; for example, 2.5 becomes
                // 2500.
                mPlayer.seekTo((int) (offset * 1000.0f));
            }

            // A track that is already playing keeps playing; the volume argument is then only
            // stored in the entry.
            if (!mPlayer.isPlaying())
            {
                mPlayer.setLooping(true);
                mPlayer.setVolume(volume, volume);
                mPlayer.start();
            }
        }
    }


    public static float getBackgroundMusicLength(final String musicFileNameWithSubfolder)
    {
       // MediaPlayer reports milliseconds, returned as a float; an unknown path gives 0.
       return players.containsKey(musicFileNameWithSubfolder) ? players.get(musicFileNameWithSubfolder).mediaPlayer.getDuration() : 0.f;
    }
    
    
    public static float getBackgroundMusicPosition(final String musicFileNameWithSubfolder)
    {
        return players.containsKey(musicFileNameWithSubfolder) ? players.get(musicFileNameWithSubfolder).mediaPlayer.getCurrentPosition() : 0.f;
    }


    /**
     * Keeps the map entry; only destroyBackgroundPlayer releases the player. A stopped track is no
     * longer paused, so a later play reloads it.
     */
    public static void stopBackgroundMusic(final String musicFileNameWithSubfolder)
    {
        if (players.containsKey(musicFileNameWithSubfolder))
        {
            // stop leaves the player in a state where it must be prepared again, which the reload
            // in playBackgroundMusic does.
            players.get(musicFileNameWithSubfolder).mediaPlayer.stop();
            players.get(musicFileNameWithSubfolder).isPaused = false;
        }
    }

    
    public static void pauseBackgroundMusic(final String musicFileNameWithSubfolder)
    {
        if (players.containsKey(musicFileNameWithSubfolder))
        {
            MediaPlayer mediaPlayer = players.get(musicFileNameWithSubfolder).mediaPlayer;

            // Only a playing track is marked as paused, so pausing a stopped track does not make
            // it resume on foreground.
            if (mediaPlayer.isPlaying())
            {
                mediaPlayer.pause();
                players.get(musicFileNameWithSubfolder).isPaused = true;
            }
        }
    }


    public static void destroyBackgroundPlayer(final String musicFileNameWithSubfolder)
    {
        if (players.containsKey(musicFileNameWithSubfolder))
        {
            MediaPlayer mediaPlayer = players.get(musicFileNameWithSubfolder).mediaPlayer;
            mediaPlayer.stop();

            // Short pause between stop and release
            try
            {
                // Blocks the calling thread for 50 ms before releasing.
                Thread.sleep(50);
            }
            catch (InterruptedException e1)
            {
                e1.printStackTrace();
            }

            mediaPlayer.release();
            // Once removed, later calls with this path find no entry and do nothing.
            players.remove(musicFileNameWithSubfolder);
        }
    }
    

    public static boolean isBackgroundMusicPlayingJNI(final String musicFileNameWithSubfolder)
    {
        return (players.containsKey(musicFileNameWithSubfolder) ? players.get(musicFileNameWithSubfolder).mediaPlayer.isPlaying() : false);
    }


    public static void setBackgroundVolume(final String musicFileNameWithSubfolder, float volume)
    {
        // Clamps into 0..1; for example, 1.4 becomes 1.0 and -0.2 becomes 0.0.
        if (volume > 1.0f)
        {
            volume = 1.0f;
        }

        if (volume < 0.0f)
        {
            volume = 0.0f;
        }

        if (players.containsKey(musicFileNameWithSubfolder))
        {
            players.get(musicFileNameWithSubfolder).mediaPlayer.setVolume(volume, volume);
            players.get(musicFileNameWithSubfolder).volume = volume;
        }
    }

    
    public static float getBackgroundVolume(final String musicFileNameWithSubfolder)
    {
        return players.containsKey(musicFileNameWithSubfolder) ? players.get(musicFileNameWithSubfolder).volume : 0.f;
    }



    
    public static void onEnterBackground()
    {
        // Cleared first, so play requests that arrive while in the background are ignored.
        hasFocus = false;

        if (!players.isEmpty())
        {
            for (MEnginePlayer player : players.values())
            {
                if (player == null)
                    continue;
                // An IllegalStateException from a player in an unusable state is swallowed so the
                // remaining players are still paused.
                try
                {
                    if (player.mediaPlayer == null)
                        continue;
                    
                    if (player.mediaPlayer.isPlaying())
                    {
                        player.mediaPlayer.pause();
                        player.isPaused = true;
                    }
                }
                catch (IllegalStateException e)
                {
                }
            }
        }
    }

    
    public static void onEnterForeground()
    {
        hasFocus = true;

        if (!players.isEmpty())
        {
            for (MEnginePlayer player : players.values())
            {
                try
                {
                    // If not playing
                    if ((!(player.mediaPlayer.isPlaying()) && player.isPaused))
                    {
                        player.mediaPlayer.start();
                        player.isPaused = false;
                    }
                    }
                catch (IllegalStateException e)
                {
                }
                
            }
        }
    }
}
