/*
 * Plays one short raw-resource preview at a time for RingtoneApp. playAudio first stops and
 * releases any current MediaPlayer, then starts a PlayerThread that creates and starts a new one.
 * Creation and teardown both hold mMediaPlayerLock, so a stop cannot run in the middle of a
 * create. The player reports errors to this object, which releases it through onError.
 */
package com.dorlafen.tvadfr;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Convenience class for the Media player This class encapsulates the native
 * Android media player to do the necessary playback for the application.
 */
public final class ShortTonePlayer implements MediaPlayer.OnErrorListener
{
  public static final boolean VOL_DOWN = false;
  public static final boolean VOL_UP = true;

  /** Media player object */
  public MediaPlayer mMediaPlayer;

  /** Multithread lock */
  private final Object mMediaPlayerLock = new Object();

  /** Function to reference */
  private RingtoneApp mContext;

  /** Local thread reference */
  private PlayerThread mPlayerThread;

  /**
   * Constructor for ShortTonePlayer
   * @param context
   */
  public ShortTonePlayer( Context context )
  {
    // The cast requires a RingtoneApp; any other Context throws ClassCastException here.
    mContext = (RingtoneApp) context;
  }

  /**
   * Starts up a PlayerThread to create the MediaPlayer and play the resource
   * file
   * @param resourceId
   *          int of the loaded resource
   * @return boolean if successful
   * @throws Exception
   */
  public boolean playAudio( int resourceId ) throws Exception
  {
    // Stopping first ends the preview playing now; PlayerThread stops one made after this stop.
    this.killMediaPlayer();

    this.mPlayerThread = new PlayerThread( resourceId );
    this.mPlayerThread.start();

    return true;
  }

  /**
   * Stops and releases the mMediaPlayer
   */
  public void killMediaPlayer()
  {
    synchronized( this.mMediaPlayerLock )
    {
      try
      {
        if( this.mMediaPlayer != null )
        {
          // stop is called only while playing; release then frees the player in either case. Any
          // exception here is only logged when DEBUG is set.
          if( this.mMediaPlayer.isPlaying() ) this.mMediaPlayer.stop();

          this.mMediaPlayer.release();
        }
      }
      catch( Exception e )
      {
        if( RingtoneApp.DEBUG ) Log.i( "ShortTonePlayer.killMediaPlayer", e.getMessage() );
      }
    }
  }

  /** 
   * Handles MediaPlayer errors
   */
  @Override
  public boolean onError( MediaPlayer mp, int what, int extra )
  {
    killMediaPlayer();
    // Returning false tells MediaPlayer the error was not handled here.
    return false;
  }

  /**
   * Worker thread that creates and starts the MediaPlayer
   */
  private final class PlayerThread extends Thread
  {
    private int resourceId = 0;

    /**
     * @param resourceIdRef raw resource id to play
     */
    public PlayerThread( int resourceIdRef )
    {
      this.resourceId = resourceIdRef;
    }

    /**
     * Method called from the Runnable interface
     */
    public void run()
    {
      synchronized( ShortTonePlayer.this.mMediaPlayerLock )
      {
        try
        {
          // A player made by an earlier thread after playAudio's stop is stopped here, so two
          // previews tapped in quick succession never play together.
          ShortTonePlayer.this.killMediaPlayer();

          // MediaPlayer.create returns an already prepared player, so start can follow at once. If
          // create fails it returns null and the next call throws into the catch.
          ShortTonePlayer.this.mMediaPlayer = MediaPlayer.create( mContext, this.resourceId );

          ShortTonePlayer.this.mMediaPlayer.setOnErrorListener( ShortTonePlayer.this );
          ShortTonePlayer.this.mMediaPlayer.start();
        }
        catch( Exception e )
        {
          ShortTonePlayer.this.killMediaPlayer();

          if( RingtoneApp.DEBUG ) Log.e( "ShortTonePlayer.PlayerThread", e.getMessage() );
        }
      }
    }
  }
}
