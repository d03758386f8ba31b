package com.dorlafen.tvadfr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileHandler {

	public static final String MID_MIME_TYPE = "audio/mid";
	public static final String MP3_MIME_TYPE = "audio/mpeg";

	public static final String[] RINGTONES_DIRS = { "media/ringtones/", "media/notifications/" };

	public static File[] SDCARD_PATHS = new File[2];
	public static File SDCARD_ROOT = null;

	// external storage information.
	private static boolean mExternalStorageAvailable = false;
	private static boolean mExternalStorageWriteable = false;

	public boolean[] mToneLoaded = new boolean[ToneNames.NUM_TONES];
	private boolean mStop = false;

	private RingtoneApp mContext;

	private BroadcastReceiver mExternalStorageReceiver;

	public FileHandler(Context c) {
		// for using objects in main app.
		mContext = (RingtoneApp) c;

		// check for external storage status + watch for changes.
		startWatchingExternalStorage();

		// check if tones currently loaded.
		findLoadedTones();
	}

	/**
	 * At startup, find which tones are already on media card.
	 */
	private void findLoadedTones() {
		// NUM_TONES is the length of mToneLoaded; the index also selects ToneNames.TONE_NAMES_EXT.
		for (int i = 0; i < ToneNames.NUM_TONES; i++) {
			try {
				// SDCARD_PATHS is static and filled by updateExternalStorageState, which the
				// constructor runs before this method; if the card is not mounted it is null and
				// the first access throws.
				File ringtonePath = new File(SDCARD_PATHS[0], ToneNames.TONE_NAMES_EXT[i]);
				mToneLoaded[i] = ringtonePath.exists();
			} catch (Exception e) {
				if (RingtoneApp.DEBUG) {
					Log.e("RingtoneApp", "FileHandler.findLoadedTones() error", e);
				}
				// Tones past the failing index keep their default value of false.
				break; // one error is enough to stop checking.
			}
		}
	}

	/**
	 * Stops further loading and stops watching external storage.
	 */
	public void closeFileHandler() {
		// Loops and the media scan thread check mStop, so loading that is already running stops at
		// its next tone.
		mStop = true;
		stopWatchingExternalStorage();
	}

	/**
	 * Lets this handler know when external storage goes on or off.
	 */
	public void updateExternalStorageState() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			mExternalStorageAvailable = mExternalStorageWriteable = true;
			SDCARD_ROOT = Environment.getExternalStorageDirectory();
			// SDCARD_PATHS is set to null when the card is read-only or missing, so it has to be
			// rebuilt once the card is mounted again.
			if (SDCARD_PATHS == null) {
				SDCARD_PATHS = new File[2];
			}
			SDCARD_PATHS[0] = new File(SDCARD_ROOT, RINGTONES_DIRS[0]);
			SDCARD_PATHS[1] = new File(SDCARD_ROOT, RINGTONES_DIRS[1]);
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media, so nothing can be saved.
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
			// Setting this to null makes later uses of SDCARD_PATHS[0] throw; saveRingtone and
			// deleteRingtones catch that and report failure.
			SDCARD_PATHS = null;
			SDCARD_ROOT = null;
		} else {
			// Something else is wrong. It may be one of many other states, but
			// all we need to know is we can neither read nor write
			mExternalStorageAvailable = mExternalStorageWriteable = false;
			SDCARD_PATHS = null;
			SDCARD_ROOT = null;
		}
	}

	/**
	 * Can handle single or batch of tones.
	 * 
	 * @param startIdx
	 *            first tone to load.
	 * @param endIdx
	 *            last tone to load (inclusive).
	 */
	public void loadFile(int startIdx, int endIdx) {
		int successCount = 0;
		// Example: startIdx 3 and endIdx 5 give toLoad = 3, since both ends are included.
		int toLoad = endIdx - startIdx + 1;
		Resources r = mContext.getResources();
		boolean mediaCardFail = false;
		for (int f = startIdx; f <= endIdx; f++) {
			// Tones already loaded are counted as successes but not rewritten; once mStop is set,
			// later tones are neither loaded nor counted.
			if (!mToneLoaded[f] && !mStop) {
				byte[] buffer = new byte[ToneNames.FILE_SIZES[f]];
				final int expansionFactor = ToneNames.getExpansionFactor(f);
				// Each copy before the last drops its final 256 bytes, then one whole copy
				// follows. Example: size 1000 and factor 3 give 1000*3 - 256*2 = 2488 bytes.
				final int newSize = ToneNames.FILE_SIZES[f] * expansionFactor - 256 * (expansionFactor - 1);
				byte[] newBuffer = new byte[newSize];

				// open tone from raw resources into byte array.
				InputStream is = r.openRawResource(ToneNames.getResId(f));
				try {
					// A single read() may return fewer bytes than the buffer holds, and the return
					// value is not checked, so any unread tail stays zero.
					is.read(buffer);
					is.close();
					
					//that's for expanding the file
					for (int i = 0; i < expansionFactor - 1; i++) {
						// Copy i starts at (size - 256) * i, so the next copy overwrites where
						// this one would have held its last 256 bytes.
						for (int j = 0; j < (ToneNames.FILE_SIZES[f] - 256); j++) {
							newBuffer[(ToneNames.FILE_SIZES[f] - 256)*i + j] = buffer[j];
						}
					}
										
					//that's for the last one, copied whole
					for (int i = 0; i < ToneNames.FILE_SIZES[f]; i++) {
						// The last copy keeps all its bytes and ends exactly at newSize, so no
						// index goes past the buffer.
						newBuffer[(expansionFactor - 1)* (ToneNames.FILE_SIZES[f] - 256) + i] = buffer[i];
					}
					  
				} catch (IOException e) {
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext, "App files are damaged and tones could not be loaded. "
									+ "Please reinstall app.", Toast.LENGTH_LONG).show();
						}
					});
				}

				try {
					// stop loading before media card error.
					if (!mExternalStorageAvailable || !mExternalStorageWriteable) {
						String msg = "";
						if (mExternalStorageAvailable && !mExternalStorageWriteable) {
							msg = "Error: Please make media card writable so I can save tones";
						} else if (!mExternalStorageAvailable) {
							msg = "Error: Please insert media card so I can save tones";
						}

						// final copy of the message for the UI thread.
						final String toastMsg = msg;
						mContext.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mContext, toastMsg, Toast.LENGTH_LONG).show();
							}
						});

						// skip what's below + cancel everything
						mediaCardFail = true;
						// Leaving the loop here skips reportLoad, so the checkmarks stay as they
						// are and only the spinner is hidden.
						break;
					}
					// write new file.
					if (saveRingtone(newBuffer, f)) {
						mToneLoaded[f] = true;
						successCount++;
					}
				} catch (Exception e) {
					// Already caught by saveRingtone()
				}
			} else {
				// count already loaded tones.
				if (!mStop) {
					successCount++;
				}
			}
		}
		// only reset checkmarks IF there is a media card.
		if (mediaCardFail) {
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mContext.hideTitleSpinner();
				}
			});
		} else {
			reportLoad(successCount, toLoad);
		}
	}

	/**
	 * Clears the checkmarks and hides the title bar spinner on the UI thread.
	 * 
	 * @param loaded
	 *            number of ringtones successfully loaded.
	 * @param toLoad
	 *            number of ringtones needed to be loaded.
	 */
	public void reportLoad(int loaded, int toLoad) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// unselect all the checkmarks.
				mContext.clearCheckmarks();

				// hide load/delete message by "turning off" title bar spinner
				mContext.hideTitleSpinner();
			}
		});
	}

	/**
	 * @param soundFile
	 * @param f
	 * @return status of saving tone.
	 */
	private boolean saveRingtone(byte[] soundFile, int f) {
		BufferedOutputStream bos = null;
		String fileName = ToneNames.TONE_NAMES_EXT[f];

		// Each tone is written to both directories, and it is registered only after both writes
		// succeed.
		try {
			// internal external directory must exist.
			if (SDCARD_PATHS[0] != null) {
				SDCARD_PATHS[0].mkdirs();
			}
			if (SDCARD_PATHS[1] != null) {
				SDCARD_PATHS[1].mkdirs();
			}

			// write file.
			File ringtonePath = new File(SDCARD_PATHS[0], fileName);
			bos = new BufferedOutputStream(new FileOutputStream(ringtonePath));
			bos.write(soundFile);
			bos.flush();
			bos.close();

			ringtonePath = new File(SDCARD_PATHS[1], fileName);
			bos = new BufferedOutputStream(new FileOutputStream(ringtonePath));
			bos.write(soundFile);
			bos.flush();
			bos.close();

			// file saved, then register ringtone.
			registerRingtone(fileName);

		} catch (Exception e) {

			if (RingtoneApp.DEBUG) {
				Log.e("RingtoneApp", "FileHandler.saveRingtone(): could not save " + fileName, e);
			}

			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mContext, "Not all tones could load. " + "Check media card or try restarting your phone.",
							Toast.LENGTH_LONG).show();
				}
			});

			return false;
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception e) {
					if (RingtoneApp.DEBUG) {
						Log.e("RingtoneApp", "FileHandler.saveRingtone(): can't close output stream", e);
					}
					// A return inside finally replaces the true returned by the try block, so a
					// failed close counts as a failed save.
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Lets the media scanner pick up the ringtone files.
	 * 
	 * @param tone
	 */
	public void registerRingtone(final String tone) {
		// start alternate thread again.
		Thread mediaScanThread = new Thread() {

			// This runs on its own thread, and each call keeps its own connection, so calls that
			// overlap do not use or close one another's.
			public void run() {
				if (!mStop) {
					final MediaScannerConnection[] scanCon = new MediaScannerConnection[1];
					scanCon[0] = new MediaScannerConnection(mContext, new MediaScannerConnection.MediaScannerConnectionClient() {
						// One scan is asked for in each of the two ringtone directories.
						private int mScansLeft = 2;

						public void onMediaScannerConnected() {
							// register all tones, even if just deleted. don't
							// worry, won't create duplicates since we give it
							// file path.

							String mime = MID_MIME_TYPE;
							// Only the file extension decides the MIME type; every name not ending
							// in mp3 is treated as MIDI.
							if (tone.endsWith("mp3")) {
								mime = MP3_MIME_TYPE;
							}

							// The scan is asked for in both ringtone directories, also for a file
							// just deleted, so that the scanner drops it; a request that fails
							// counts as a completed scan.
							for (int i = 0; i < 2; i++) {
								try {
									File ringtonePath = new File(SDCARD_PATHS[i], tone);

									scanCon[0].scanFile(ringtonePath.toString(), mime);
								} catch (Exception e) {
									onScanCompleted(null, null);
									if (RingtoneApp.DEBUG) {
										Log.e("RingtoneApp", "FileHandler.registerRingtone(): ", e);
									}
								}
							}
						}

						public synchronized void onScanCompleted(String path, Uri uri) {
							// The connection is dropped once both scans are done.
							if (--mScansLeft == 0) {
								scanCon[0].disconnect();
							}
							if (RingtoneApp.DEBUG) {
								Log.i("ExternalStorage", "Scanned " + path + ":");
							}
							if (RingtoneApp.DEBUG) {
								Log.i("ExternalStorage", "-> uri=" + uri);
							}
						}
					});
					scanCon[0].connect();
				}
			}
		};
		// actually start the alternate thread.
		mediaScanThread.start();
	}

	/**
	 * Can handle single or batch of tones.
	 * 
	 * @param startIdx
	 *            first tone to delete.
	 * @param endIdx
	 *            last tone to delete (inclusive).
	 */
	public boolean deleteRingtones(int startIdx, int endIdx) {
		String fileName = "";
		try {
			// After closeFileHandler nothing is deleted, but the finally block still clears the
			// checkmarks and returns true.
			if (!mStop) {
				// internal external directory must exist.
				if (SDCARD_PATHS[0] != null) {
					SDCARD_PATHS[0].mkdirs();
				}
				if (SDCARD_PATHS[1] != null) {
					SDCARD_PATHS[1].mkdirs();
				}

				for (int f = startIdx; f <= endIdx; f++) {
					fileName = ToneNames.TONE_NAMES_EXT[f];
					// check if file already exists.
					File ringtonePath = new File(SDCARD_PATHS[0], fileName);
					if (ringtonePath.exists()) {
						ringtonePath.delete();
					}

					ringtonePath = new File(SDCARD_PATHS[1], fileName);
					if (ringtonePath.exists()) {
						ringtonePath.delete();
					}
					// Each file is only removed if it exists, so deleting tones that were never
					// loaded still marks them unloaded and rescans them.
					mToneLoaded[f] = false;
					// let the media scanner drop the deleted file.
					registerRingtone(fileName);
				}

			}
		} catch (Exception e) {
			if (RingtoneApp.DEBUG) {
				Log.e("RingtoneApp", "FileHandler.deleteRingtones(): could not delete " + fileName, e);
			}
			return false;
		}

		finally {
			// This always runs, including on an exception, so the UI leaves its busy state whether
			// or not the delete worked.
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// unselect all the checkmarks.
					mContext.clearCheckmarks();
					// hide load/delete message by "turning off" title bar
					// spinner
					mContext.hideTitleSpinner();
				}
			});
		}
		return true;
	}

	/**
	 * Keep track of how many tones a user downloaded.
	 * 
	 * @param bytes
	 *            data to write to the download count file.
	 */
	public void saveDownloadCount(byte[] bytes) {
		BufferedOutputStream bos = null;

		try {
			// only attempt this when media card is available + still have an
			// SDCARD_ROOT (from earlier).
			if (mExternalStorageAvailable && mExternalStorageWriteable) {
				// SDCARD_ROOT can become null when a storage broadcast arrives between these
				// checks.
				if (SDCARD_ROOT != null) {
					// write file.
					File ringtonePath = new File(SDCARD_ROOT, RingtoneApp.DOWNLOAD_COUNT_FILE);
					bos = new BufferedOutputStream(new java.io.FileOutputStream(ringtonePath));
					bos.write(bytes);
					bos.flush();
					bos.close();

				}
			}
		} catch (Exception e) {

			if (RingtoneApp.DEBUG) {
				Log.e("RingtoneApp", "FileHandler.saveFile(): could not save " + RingtoneApp.DOWNLOAD_COUNT_FILE, e);
			}
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception e) {
					if (RingtoneApp.DEBUG) {
						Log.e("RingtoneApp", "FileHandler.saveFile(): can't close output stream", e);
					}
				}
			}
		}
	}

	/**
	 * Read file that keeps track of downloads.
	 * 
	 * @return first byte of the download count file, or 0.
	 */
	public byte getDownloadCount() {
		BufferedInputStream bis = null;
		byte frc = 0;

		try {
			// only attempt this when media card is available + still have an
			// SDCARD_ROOT (from earlier).
			if (mExternalStorageAvailable && mExternalStorageWriteable) {
				if (SDCARD_ROOT != null) {
					// read file.
					File ringtonePath = new File(SDCARD_ROOT, RingtoneApp.DOWNLOAD_COUNT_FILE);

					if (!ringtonePath.exists()) {
						return 0;
					}

					bis = new BufferedInputStream(new java.io.FileInputStream(ringtonePath));
					// read() returns -1 on an empty file, which the cast turns into the byte -1,
					// not 0.
					frc = (byte) bis.read();
					bis.close();

				}
			}
		} catch (Exception e) {

			if (RingtoneApp.DEBUG) {
				Log.e("RingtoneApp", "FileHandler.saveFile(): could not read " + RingtoneApp.DOWNLOAD_COUNT_FILE, e);
			}
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (Exception e) {
					if (RingtoneApp.DEBUG) {
						Log.e("RingtoneApp", "FileHandler.saveFile(): can't close input stream", e);
					}
				}
			}
		}
		return frc;
	}

	/**
	 * Register broadcast receiver to handle all external storage
	 * mounting/unmounting (e.g. as user removes media card).
	 */
	private void startWatchingExternalStorage() {
		mExternalStorageReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (RingtoneApp.DEBUG) {
					Log.i("test", "Storage: " + intent.getData());
				}
				// This locks the receiver object, while startWatchingExternalStorage locks the
				// FileHandler, so the two blocks do not exclude each other.
				synchronized (this) {
					updateExternalStorageState();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		// The system sends these broadcasts with the card's file: uri as data, which a filter
		// matches only if it names that scheme.
		filter.addDataScheme("file");
		mContext.registerReceiver(mExternalStorageReceiver, filter);
		synchronized (this) {
			// The receiver only reacts to later changes, so the current state is read once here to
			// fill in the paths at startup.
			updateExternalStorageState();
		}
	}

	/**
	 * Stop watching card in/out broadcasts when finished.
	 */
	private void stopWatchingExternalStorage() {
		if (mExternalStorageReceiver != null) {
			// Unregistering twice throws IllegalArgumentException, so closeFileHandler should be
			// called only once.
			mContext.unregisterReceiver(mExternalStorageReceiver);
		}
	}

}
