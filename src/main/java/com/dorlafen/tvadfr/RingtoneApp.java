/*
 * Shows the tone list from ToneNames.TONE_NAMES_GUI and lets the user preview, load or unload a
 * tone from the options menu, or preview it by clicking a row when the device has no touchscreen.
 * onCreate reads flags and limits from string resources, creates the shared FileHandler and
 * ShortTonePlayer, and then builds the list. Load and unload turn a row's text back into an index
 * through mToneNamesVect and pass it to a background thread that calls the static FileHandler.
 * threadCheckPass keeps those threads from overlapping. A private preference flag controls a
 * first-run instruction dialog, and a byte counter saved to disk limits loads when PAID is false.
 */
package com.dorlafen.tvadfr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;
import java.util.Map;
import java.util.Vector;

public class RingtoneApp extends ListActivity implements AdapterView.OnItemClickListener
{
  /** Static Constants */
  public static final String[] APP_PREFS = {"DOWNLOAD_COUNT", 
                                            "SHOW_DOWNLOAD_TIP"};
	/**
	 * DEBUG, PAID, DOWNLOAD_MAX and DOWNLOAD_COUNT_FILE hold these defaults only until onCreate
	 * replaces them with values from string resources.
	 */
	public static boolean DEBUG = false;
	public static boolean PAID = true;
	/**
	 * Labels indexed by the OMENU_ constants; onCreateOptionsMenu fills them just before
	 * populateMenu reads them, so those two steps must stay in that order.
	 */
	public static String[] mOptionsMenuText = new String[RingtoneApp.NUM_OF_MENU_ITEMS];
	/**
	 * Each value is used both as the item id given to Menu.add and as an index into
	 * mOptionsMenuText and the local MenuItem array, so the values must stay distinct and within
	 * 0..5.
	 */
	public static final int OMENU_LOAD_TONE = 0;
	public static final int OMENU_UNLOAD_TONE = 1;
	public static final int OMENU_PLAY_TONE = 2;
	public static final int OMENU_PREFERENCES = 3;
	public static final int OMENU_HELP = 4;
	public static final int OMENU_MORE_RINGTONES = 5;
  public static final int NUM_OF_MENU_ITEMS = 6;        
  public static String DOWNLOAD_COUNT_FILE = ".android"; 
  public static int DOWNLOAD_MAX = 100000;        
	
  public static boolean mTouchscreenSupported = false;
  /**
   * Count of loads so far, read from FileHandler in onCreate and saved as one byte by
   * incrementToneDownloadCount; it is compared with DOWNLOAD_MAX only when PAID is false.
   */
  private byte mToneDownloadCount = 0;
	public static Vector<String> mLoadedTonesVector = new Vector<String>(ToneNames.NUM_TONES);
	public static ShortTonePlayer mShortTonePlayer;
	public static ToneNames mToneNamesUtils;
	/**
	 * Copy of TONE_NAMES_GUI used for indexOf, so a row's visible text maps back to the position
	 * that ToneNames.getResId and FileHandler.mToneLoaded use; a name not in the list gives -1.
	 */
	public Vector<String> mToneNamesVect;
	
	/** Master FileHandler Object */
	private static FileHandler mFileHandler;
	
	private ProgressBar mProgressBar;
	
	/** The list */
	private ListView mListView;
	
	/** The threads */
	private InstallTonesThread mInstThread;
	/**
	 * The last install and delete threads started; threadCheckPass checks both before any new load
	 * or unload begins.
	 */
	private DeleteTonesThread mDeleteThread;
	

	@Override
  public void onCreate( Bundle icicle )
	{
		super.onCreate(icicle);
		
		// Request a custom title bar
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		// Set the custom title bar layout, which holds the progress ring
		setContentView( R.layout.main );
		// requestWindowFeature above must come before setContentView. The title layout set here
		// contains title_progress_bar, so the lookup below only succeeds after this call.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
		
		mProgressBar = findViewById(R.id.title_progress_bar);
		// The spinner starts hidden; showTitleSpinner and hideTitleSpinner only switch its
		// visibility.
		this.hideTitleSpinner();	

    // Check SharedPreferences, set accordingly
    this.establishPreferences();
				
		String debugStr = getString(R.string.DEBUG_BOOL);
		// Boolean.parseBoolean returns true for "true" in any letter case, while PAID below uses
		// equals and needs exactly "true".
		DEBUG = Boolean.parseBoolean(debugStr);
		
		String tempStr = getString(R.string.PAID_STR);
		PAID = tempStr.equals("true");		 
		
    String downloadLimit = getString(R.string.DOWNLOAD_MAX);
    // Integer.parseInt throws NumberFormatException if the resource is not a plain integer, which
    // would end onCreate at this point.
    DOWNLOAD_MAX = Integer.parseInt(downloadLimit);
    
		DOWNLOAD_COUNT_FILE = getString( R.string.DOWNLOAD_COUNT_FILE );
		
		mFileHandler = new FileHandler(this);
		// The count read here is the value okToLoad compares against DOWNLOAD_MAX.
		mToneDownloadCount = mFileHandler.getDownloadCount();
		
		mShortTonePlayer = new ShortTonePlayer(this);
		
		// Are we running on a touchscreen?
		int touchScreenType = getResources().getConfiguration().touchscreen;
		// Only stylus and finger touchscreens count as touch; any other value leaves the flag false,
		// which registers onItemClick below and picks the non-touch text in the dialogs.
		mTouchscreenSupported = (touchScreenType == Configuration.TOUCHSCREEN_STYLUS
				|| touchScreenType == Configuration.TOUCHSCREEN_FINGER);
		
    // Touch and non-touch devices both use row_touch; they differ only in whether the click
    // listener is registered.
		CustomLayoutArrayAdapter<String> listAdapter = 
      new CustomLayoutArrayAdapter<String>(this,R.layout.row_touch, R.id.toneNameTextView, ToneNames.TONE_NAMES_GUI);

		// Finally set the adapter!
		mListView = getListView();
		mListView.setAdapter( listAdapter ); 
		
		if( !mTouchscreenSupported ) mListView.setOnItemClickListener( this );
		
		mToneNamesVect = new Vector<String>(Arrays.asList(ToneNames.TONE_NAMES_GUI));
		// Must run after establishPreferences, which sets SHOW_DOWNLOAD_TIP to 1 on first run;
		// without that, getPreference would return its default of 0 and the dialog would never
		// show.
		this.tryDownloadInstructionDialog();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		try
		{			
			LinearLayout linearLayout = (LinearLayout)view;
			// Child 1 of the row is the tone-name TextView, matching the child order
			// RowViewWrapper uses (0 icon, 1 text, 2 checkbox). A failed cast or a missing child
			// is caught and logged only when DEBUG is set.
			TextView tv = (TextView)linearLayout.getChildAt(1);
			String toneName = tv.getText().toString();
			
			this.playShortTone( toneName );
		}
		catch( Exception ex )
		{
			if( DEBUG )	Log.i("RingtoneApp", ex.getMessage() );
		}
  }
	
	public void clearCheckmarks()
	{
		// invalidateViews makes every visible row redraw from the adapter; no data changes here.
		mListView.invalidateViews();
	}
	
	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		mOptionsMenuText[OMENU_LOAD_TONE] = "Load Selected Tone";
		mOptionsMenuText[OMENU_UNLOAD_TONE] = "Unload Selected Tone";
		mOptionsMenuText[OMENU_PLAY_TONE] = "Play Tone Preview";
		mOptionsMenuText[OMENU_PREFERENCES] = "Set Phone Ringtone";
		mOptionsMenuText[OMENU_HELP] = "Help & Tips"; 
    mOptionsMenuText[OMENU_MORE_RINGTONES] = "Get More Ringtones";         
				
		populateMenu( menu );
		
	  return( super.onCreateOptionsMenu(menu) );
	}


	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{		
		// returnVal stays true for every handled id. Only the default case sets it to false, and
		// the final || then hands the item to the superclass.
		boolean returnVal = true;
		TextView tv = null;
		LinearLayout linearLayout = null;
		
		switch( item.getItemId() )
		{
		  case OMENU_MORE_RINGTONES:
			{
			  this.showPaidAppInStore();
        // Each action that leaves the list or opens a dialog stops any preview first.
        if( mShortTonePlayer != null ) mShortTonePlayer.killMediaPlayer();
			  break;					
			}		
			
			case OMENU_PLAY_TONE:
			{
				try
				{
					// getSelectedView returns null when no row is selected. The resulting
					// exception, like a failed cast, is caught below and shows the toast.
					linearLayout = (LinearLayout)mListView.getSelectedView();
					tv = (TextView)linearLayout.getChildAt(1);
					String toneName = tv.getText().toString();
					
					if( toneName != null ) this.playShortTone( toneName );
				}
				catch( Exception ex ) 
				{
					Toast.makeText(this, "No tones selected", Toast.LENGTH_SHORT).show();	
				}			
				
				break;
			}		
			case OMENU_LOAD_TONE:
			{
			  try
			  {
          linearLayout = (LinearLayout)mListView.getSelectedView();
          tv = (TextView)linearLayout.getChildAt(1);
          String toneName = tv.getText().toString();          
          
          // While an install or delete thread is still alive, threadCheckPass fails and the
          // request is dropped without a message.
          if( this.threadCheckPass() ) this.loadSingleTone( toneName );
			  }
			  catch (Exception e) 
			  {
            Toast.makeText(this, "No tones selected", Toast.LENGTH_SHORT).show();
        } 			  
			  
				break;
			}			
			case OMENU_UNLOAD_TONE:
			{
			  try
          {
            linearLayout = (LinearLayout)mListView.getSelectedView();
            tv = (TextView)linearLayout.getChildAt(1);
            String toneName = tv.getText().toString();          
            
            if( this.threadCheckPass() ) this.deleteSingleTone( toneName );
          }
          catch (Exception e) 
          {
            Toast.makeText(this, "No tones selected", Toast.LENGTH_SHORT).show();
          }       
				
				break;
			}
			case OMENU_PREFERENCES:
			{
			  // Start the Ringtone Preference activity through a posted Runnable
        new Handler().postDelayed(new Runnable() {
          public void run() {
            Intent mainIntent = new Intent(RingtoneApp.this, RingtonePreferenceActivity.class);
            RingtoneApp.this.startActivity(mainIntent);            
          }
        }, 0); 
        
        if( mShortTonePlayer != null ) mShortTonePlayer.killMediaPlayer();          

				break;					
			}			
			case OMENU_HELP:
			{
				// Dialog 0 is the help dialog. As a managed dialog it is built once by
				// onCreateDialog and reused, so its text reflects PAID and the touch flag as they
				// were when it was first shown.
				this.showDialog(0);
				if( mShortTonePlayer != null ) mShortTonePlayer.killMediaPlayer();
				
				break;					
			}
			
			default:
			{
				returnVal = false;
			}
		}		
			
		// Short-circuit: super.onOptionsItemSelected is called only when returnVal is false.
		return ( returnVal || super.onOptionsItemSelected(item) );
	}

	private void populateMenu( Menu menu )
	{
	  // Every item gets no group and order 0 (Menu.NONE), so the menu keeps insertion order: more
	  // ringtones, play, load, unload, preferences, help.
		MenuItem[] menuItems = new MenuItem[NUM_OF_MENU_ITEMS];
		
		menuItems[OMENU_MORE_RINGTONES] = menu.add( Menu.NONE, OMENU_MORE_RINGTONES, Menu.NONE, mOptionsMenuText[OMENU_MORE_RINGTONES] );
		menuItems[OMENU_MORE_RINGTONES].setIcon( R.drawable.menu_paid );
		
		menuItems[OMENU_PLAY_TONE] = menu.add( Menu.NONE, OMENU_PLAY_TONE, Menu.NONE, mOptionsMenuText[OMENU_PLAY_TONE] );
		menuItems[OMENU_PLAY_TONE].setIcon( R.drawable.menu_play );
		
		menuItems[OMENU_LOAD_TONE] = menu.add( Menu.NONE, OMENU_LOAD_TONE, Menu.NONE, mOptionsMenuText[OMENU_LOAD_TONE] );
		menuItems[OMENU_LOAD_TONE].setIcon( R.drawable.menu_load_track );
		
		menuItems[OMENU_UNLOAD_TONE] = menu.add( Menu.NONE, OMENU_UNLOAD_TONE, Menu.NONE, mOptionsMenuText[OMENU_UNLOAD_TONE] );
		menuItems[OMENU_UNLOAD_TONE].setIcon( R.drawable.menu_clear );
		
		menuItems[OMENU_PREFERENCES] = menu.add( Menu.NONE, OMENU_PREFERENCES, Menu.NONE, mOptionsMenuText[OMENU_PREFERENCES] );
		menuItems[OMENU_PREFERENCES].setIcon( R.drawable.menu_set );
		
		menuItems[OMENU_HELP] = menu.add( Menu.NONE, OMENU_HELP, Menu.NONE, mOptionsMenuText[OMENU_HELP] );
		menuItems[OMENU_HELP].setIcon( R.drawable.menu_help );
	}
	
	
	/** Wrapper for install and delete threads */
  public boolean threadCheckPass()
  {
    // True only when each thread is either null or finished, so at most one load or unload runs at
    // a time.
    return ( ( this.mInstThread == null || !this.mInstThread.isAlive() )
      && ( this.mDeleteThread == null || !this.mDeleteThread.isAlive() ) );
  }
	
  private void showPaidAppInStore()
  {
    Intent showPaidIntent;
        
    try
    {
      // A string resource flag chooses which store link to open. If starting the activity throws,
      // for example because nothing can handle the URI, the catch shows a toast naming the store
      // and the search string instead.
      if( this.getString( R.string.AMAZON_TF ).equals( "true" ) )
        showPaidIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse( getString(
            R.string.AMAZON_URL ) ) );
      else
        showPaidIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse( getString(
            R.string.ANDROID_URI ) ) );
      
      this.startActivity( showPaidIntent );
    }
    catch( Exception e )
    {
      if( this.getString( R.string.AMAZON_TF ).equals( "true" ) )
        Toast.makeText(this, "Visit Amazon Appstore " + getString( R.string.SEARCH_STRING ), 
            Toast.LENGTH_LONG).show(); //  Paid Amazon App Store
      else
        Toast.makeText(this, "Visit Android Market " + getString( R.string.SEARCH_STRING ), 
            Toast.LENGTH_LONG).show(); // Android Content URI             
    }    
  }
  
  public boolean okToLoad()
  {
    // Example: with PAID false and DOWNLOAD_MAX 3, counts 0, 1 and 2 pass and 3 fails; with PAID
    // true every call passes.
    return ( PAID || ( !PAID && (mToneDownloadCount < DOWNLOAD_MAX) ) );
  }
	
	/** Loads a single tone, determined by its index in the tone names */
	public void loadSingleTone( String toneName )
	{
	  //  Get the int based on toneName
    int toneIdx = this.mToneNamesVect.indexOf( toneName );
    
    //  Check if already loaded
    if( !mFileHandler.mToneLoaded[toneIdx] )
    {
      //  Check paid or free download
      if( this.okToLoad() )
      {
    	  // The counter is raised and saved before the thread starts. The same index is passed as
    	  // both start and end, so the thread covers exactly one tone.
    	  this.incrementToneDownloadCount();
    	  
        //  Kick off worker thread
        this.showTitleSpinner();
        this.mInstThread = new InstallTonesThread( toneIdx, toneIdx );
        this.mInstThread.start();        
      }
      else
      {
        // When the free limit is reached, no load starts; the user sees the toast and is sent to
        // the store.
        Toast.makeText(this, "Download limit reached. Our paid app features " +
            "UNLIMITED downloads.", Toast.LENGTH_LONG).show();
        this.showPaidAppInStore();
      }
    }	   
	}
	
	/** Deletes a single tone, determined by its index in the tone names */
  public void deleteSingleTone( String toneName )
  {
    //  Get the int based on toneName
    int toneIdx = this.mToneNamesVect.indexOf( toneName );
    
    //  Check if currently loaded
    if( mFileHandler.mToneLoaded[toneIdx] )
    {
      //  Kick off worker thread
      this.showTitleSpinner();
      this.mDeleteThread = new DeleteTonesThread( toneIdx, toneIdx );
      // Starts only if FileHandler marks this tone as loaded; otherwise nothing happens and no
      // message is shown.
      this.mDeleteThread.start();      
    }   
  }	
	
  /** Creates the help dialog (id 0) and the initial message dialog (id 1) */
  @Override
  protected Dialog onCreateDialog( int id )
  {
    AlertDialog.Builder builder = new AlertDialog.Builder( this );
    
    if( id == 0 )
    {
      String msg = this.getString(R.string.HELP_TEXT_WELCOME);
      // The help text is built in this order: welcome, free-only text when PAID is false, touch or
      // non-touch text, common text, then a space and the support address.
      msg += PAID ? "" : getString(R.string.HELP_TEXT_FREE_WELCOME);
      msg += mTouchscreenSupported ? getString(R.string.HELP_TEXT_TOUCH) : getString(R.string.HELP_TEXT_TRACK);
      msg += getString(R.string.HELP_TEXT_ALL); 
      msg += " ";
      msg += getString(R.string.SUPPORT_EMAIL);
      
      builder.setMessage( msg )
             .setCancelable(true)
             .setPositiveButton("Done", new DialogInterface.OnClickListener()
             {
               public void onClick(DialogInterface dialog, int id)
               {
                 dialog.cancel();
               }
             });
    }
    else if( id == 1 )
    {
      String msg = mTouchscreenSupported ? this.getString(R.string.INITIAL_MSG_TOUCH) : this.getString(R.string.INITIAL_MSG_TRACK);
      
      builder.setMessage( msg )
      .setCancelable(true)
      .setPositiveButton("OK", new DialogInterface.OnClickListener()
      {
        public void onClick( DialogInterface dialog, int id )
        {
          dialog.cancel();
        }
      }).setNegativeButton("Don't Show Again", new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int id)
        {
          // Storing 0 makes tryDownloadInstructionDialog skip dialog 1 on later launches; "OK"
          // leaves the stored value at 1.
          savePreference( APP_PREFS[1], 0 );
          dialog.cancel();
        }
      });             
    }
    
    // Any id other than 0 or 1 still returns an empty AlertDialog rather than null.
    return builder.create();       
  }
	
  public void tryDownloadInstructionDialog()
  {
    //  Check SHOW_DOWNLOAD_TIP prefs
    if( this.getPreference( APP_PREFS[1] ) == 1 )
    {
      showDialog(1); 
    }
  }
  
  /** Saves user preferences */
  private void savePreference( String prefName, int value )
  {
     // getPreferences uses a file tied to this activity, so these ints are kept apart from other
     // activities' preferences. commit writes synchronously.
     SharedPreferences settings = getPreferences( Activity.MODE_PRIVATE );
     SharedPreferences.Editor editor = settings.edit();
     editor.putInt( prefName, value );
     editor.commit();
  }
  
  /** Gets a User Preference */
  private int getPreference( String prefName )
  {
    SharedPreferences settings = getPreferences( Activity.MODE_PRIVATE );
    // A key that was never written reads as 0, which tryDownloadInstructionDialog treats as "do
    // not show".
    return settings.getInt( prefName, 0 );      
  }
  
  /** Establishes user preferences */
  private void establishPreferences()
  {   
    SharedPreferences settings = getPreferences( Activity.MODE_PRIVATE );
    Map<String, ?> keyValuePairs = settings.getAll();
    
    // Only an empty preference file is seeded. A first run therefore gets SHOW_DOWNLOAD_TIP set to
    // 1, and later runs keep whatever the dialog buttons stored.
    if( keyValuePairs.isEmpty() )
    {
       SharedPreferences.Editor editor = settings.edit();
       
       editor.putInt( APP_PREFS[1], 1 );
       editor.commit();
    }
  }  
  
  public static FileHandler getFileHandlerHandle()
  {
  	// Returns the instance created by the most recent onCreate, or null before any onCreate has
  	// run.
  	return mFileHandler;
  }
  
  public void playShortTone()
  {    
    // Reads the tone name from the selected row's second child, as the menu handlers do, then
    // calls the String overload.
    LinearLayout linearLayout = (LinearLayout)mListView.getSelectedView();
    TextView tv = (TextView)linearLayout.getChildAt(1);
    String toneName = tv.getText().toString();
    
    this.playShortTone( toneName );    
  }
  
  public void playShortTone( String toneName )
  {
    try
    {
      // A name not in the list gives -1. Any exception from the lookup or from playback is only
      // logged when DEBUG is set.
      int index = this.mToneNamesVect.indexOf( toneName );
      
      int resourceId = ToneNames.getResId( index );
      this.runPlayer( resourceId );
    }
    catch( Exception ex )
    {
      if( DEBUG ) Log.i( "RingtoneApp.playShortTone", "Could not play short tone" );
    }
  }    
  
  private void runPlayer( int resourceId )
  {   
    try
    {
      // playAudio stops any preview still playing before it starts the new one.
      mShortTonePlayer.playAudio( resourceId );
    }
    catch( Exception ex )
    {
      if( DEBUG ) Log.i( "RingtoneApp.runPlayer", "Could not play short tone" );      
    }
  }    
	
	
	// Creates a progress ring
	public void showTitleSpinner()
	{
		this.mProgressBar.setVisibility( ProgressBar.VISIBLE );
	}
	
	// Hides the progress ring
	public void hideTitleSpinner()
	{
		this.mProgressBar.setVisibility( ProgressBar.INVISIBLE );
	}
	
	
	public void incrementToneDownloadCount()
	{
	  mToneDownloadCount++;
	  
	  // FileHandler receives the count as a one-element byte array.
	  byte[] count = new byte[1];
	  count[0] = mToneDownloadCount;
	  
	  mFileHandler.saveDownloadCount( count );
	}
  
	/** Worker thread that installs the tones in the given index range */
	private static class InstallTonesThread extends Thread
	{
    int mStartIdx = 0;
    int mEndIdx = 0;
    
    public InstallTonesThread( int startIdx, int endIdx )
    {
      this.mStartIdx = startIdx;
      this.mEndIdx = endIdx;
    }
    
    public void run()
    {
      // The class is static, so it reaches FileHandler through the static field rather than
      // through an activity reference.
      mFileHandler.loadFile( this.mStartIdx, this.mEndIdx );
    }		
	}
  
  /** Worker thread that deletes the tones in the given index range */
  private static class DeleteTonesThread extends Thread
  {
    int mStartIdx = 0;
    int mEndIdx = 0;
    
    public DeleteTonesThread( int startIdx, int endIdx )
    {
      this.mStartIdx = startIdx;
      this.mEndIdx = endIdx;
    }
    
    public void run()
    {
      mFileHandler.deleteRingtones( this.mStartIdx, this.mEndIdx );
    }   
  }
  
	@Override
  protected void onDestroy()
	{
    try
    {
      // Exceptions during cleanup are ignored. The finally block ensures super.onDestroy always
      // runs, which Android requires.
      if( mFileHandler != null ) mFileHandler.closeFileHandler();
      if( mShortTonePlayer != null ) mShortTonePlayer.killMediaPlayer();
    }
    catch( Exception e) {}
    finally
    {
      super.onDestroy();
    }
  }
	
}
