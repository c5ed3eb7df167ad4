/*
 * Plays one item's audio file in an activity whose fragment shows the item's HTML description, a
 * seek bar, elapsed and total time, a play/pause button and ±10 second buttons. The MediaPlayer
 * and the partial wake lock live in static fields of the activity. The fragment therefore builds a
 * player only when none exists, and a recreated activity picks up the running one. Only Exit,
 * reached from Home or Back, stops and releases both. While playing, a handler re-posts a
 * one-second tick that refreshes the seek bar and times, and stops re-posting once playback halts.
 * In dictionary mode, text selected in the description can be sent to an external dictionary app.
 */
package com.telvevik.lib.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.ActionMode;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telvevik.lib.R;
import com.telvevik.lib.helpers.preferencesHelper;
import com.telvevik.lib.helpers.uiHelper;
import com.telvevik.lib.model.item;

import java.io.FileInputStream;
import java.io.IOException;

public class PlayActivity extends ActionBarActivity {

	/**
	 * Shared between the activity and its fragment and kept across activity recreation; null means
	 * no prepared player exists, which makes the next fragment view build a new one.
	 */
	public static MediaPlayer mediaPlayer = null;
	/**
	 * Held only while playback started from the play button is running; pause, completion, start
	 * failure and exit each release it and set it back to null, so the null checks act as the
	 * acquire/release guard.
	 */
	public static PowerManager.WakeLock mWakeLock;
	public item mItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The theme must be applied before super.onCreate and setContentView; the returned dark
		// flag is passed to the fragment so it picks matching icons.
		boolean bDark = preferencesHelper.SetTheme(this);

		super.onCreate(savedInstanceState);

		Intent i = getIntent();
		// The launching intent must carry the item under "item", because the title is read from it
		// right away.
		mItem = (item) i.getParcelableExtra("item");
		
		this.setTitle(mItem.getName());

		setContentView(R.layout.activity_play);

		ActionBar mActionBar = getSupportActionBar();
		
		if (mActionBar != null){
			
			mActionBar.setDisplayShowHomeEnabled(true);
			mActionBar.setDisplayHomeAsUpEnabled(true);
			mActionBar.setDisplayUseLogoEnabled(true);
			mActionBar.setLogo(R.drawable.ic_launcher);
			
		}

		// On recreation the fragment manager restores the existing fragment itself, so adding one
		// only on first creation avoids a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, PlaceholderFragment.newInstance(this.mItem, bDark))
					.commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_play, menu);
		return true;
	}
	
	/**
	 * Stops and frees the shared player and wake lock before finishing, so leaving the screen ends
	 * playback; resetting them to null makes the next opening build a fresh player.
	 */
	private void Exit() {

		// Прерываем воспроизведение
		if (mediaPlayer != null) {

			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;

		}

		if (mWakeLock != null) {

			mWakeLock.release();
			mWakeLock = null;

		}
	
		this.finish();
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean bResult = false;

		// Handle item selection
		switch (item.getItemId()) {
		// The Up arrow leaves through Exit, the same way as Back, rather than by parent
		// navigation.
		case android.R.id.home:
			Exit();
			bResult = true;
			break;
		default:
			bResult = super.onOptionsItemSelected(item);
		}

		return bResult;

	}
	
	@Override
	public void onBackPressed() {
		this.Exit();
	}

	/**
	 * Fragment showing the item's description and the playback controls.
	 */
	public static class PlaceholderFragment extends Fragment {

		/**
		 * Filled from the fragment arguments in onCreate; the description and the file path both
		 * come from it.
		 */
		public item mItem;

		boolean bDark;

		/**
		 * Track length in milliseconds, read once the view is built; the +10 button clamps against
		 * it.
		 */
		int duration;
		
	    SeekBar seekBar;
	    TextView CurrentTime;
	    TextView AllTime;
	    TextView ItemContent;
	    ImageButton PlayPauseButton;
	    Button Plus10Button;
	    Button Minus10Button;

	    /**
	     * Created on the main thread, so runnables posted to it, including the one from the
	     * background task, run on the UI thread.
	     */
	    private final Handler handler = new Handler();

		/**
		 * Arguments go through a Bundle so the framework can rebuild the fragment with the same
		 * item and theme.
		 */
		public static PlaceholderFragment newInstance(item item, boolean bDark) {
			PlaceholderFragment fragment = new PlaceholderFragment();

			Bundle args = new Bundle();
			args.putParcelable("item", item);
			args.putBoolean("dark", bDark);
			fragment.setArguments(args);
			
			return fragment;
		}

		public PlaceholderFragment() {
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
	        if (getArguments() != null) {
	            mItem = getArguments().getParcelable("item");
	            bDark = getArguments().getBoolean("dark");
	        }

		}
		
	    @Override
	    public void onDestroy() {

	        super.onDestroy();
	    }

	    @Override
	    public void onDestroyView() {
	    	
	        // Drops pending progress ticks and the pending description update, so none of them
	        // runs against views that are gone.
	        handler.removeCallbacksAndMessages(null);
	        super.onDestroyView();
	    }
	    
	    @Override
	    public void onDetach() {

	        super.onDetach();
	    }
	    
	    private void Play(){
	    	
	    	// Only swaps the icon to pause; playback itself is started by the click handler.
	    	PlayPauseButton.setImageResource(this.bDark ? R.drawable.ic_action_pause_dark : R.drawable.ic_action_pause_light);

	    }
	    
	    private void Pause(){
	    	
	    	PlayPauseButton.setImageResource(this.bDark ? R.drawable.ic_action_play_dark : R.drawable.ic_action_play_light);
	    	
	    }

	    /**
	     * Refreshes the display once and, while the player reports playing, re-posts itself one
	     * second later. The first tick that finds playback stopped shows the play icon and ends
	     * the loop. Any exception during a tick ends the loop silently.
	     */
	    private void startPlayProgressUpdater() 
	    {

	        try{

	            if (PlayActivity.mediaPlayer != null) {

	            	SetSeekAndTexts();

	                if (PlayActivity.mediaPlayer.isPlaying()) { // if still playing then post a runnable to update again in future
	                	
	                    Play();

	                    Runnable notification = new Runnable() {
	                    	
	                        @Override
	                        public void run() {

	                        	startPlayProgressUpdater();
	                        	
	                        }
	                        
	                    };
	                    
	                    handler.postDelayed(notification, 1000);

	                }
	                else{
	                	
	                	Pause();

	                }

	            }

	        }
	        catch(Exception e){ 
	        	
	        }

	    }
	    
	    private void SetSeekAndTexts(){
	    	
    		if (PlayActivity.mediaPlayer != null) {
    			
    			// Duration and position are read fresh into locals on each call, so this works
    			// even before the duration field is set; without a player it does nothing.
    			int duration = PlayActivity.mediaPlayer.getDuration();

    			int currentPosition = PlayActivity.mediaPlayer.getCurrentPosition();

    			seekBar.setMax(duration);
    			seekBar.setProgress(currentPosition);

    			// Whole seconds are split into minutes and remaining seconds: a duration of 125500
    			// ms gives 125 s, that is 2 minutes and 5 seconds, shown as 02:05.
    			int MinutesAll = (duration / 1000) / 60;
    			int SecondsAll = (duration / 1000) - MinutesAll * 60;

    			int Minutes = (currentPosition / 1000) / 60;
    			int Seconds = (currentPosition / 1000) - Minutes * 60;

    			AllTime.setText(String.format("%02d:%02d", MinutesAll, SecondsAll));
    			CurrentTime.setText(String.format("%02d:%02d", Minutes, Seconds));

    		}
	    	
	    }

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			
			View rootView = inflater.inflate(R.layout.fragment_play, container, false);

			seekBar = (SeekBar) rootView.findViewById(R.id.SeekBar);
			CurrentTime = (TextView) rootView.findViewById(R.id.CurrentTime);
			AllTime = (TextView) rootView.findViewById(R.id.AllTime);
			ItemContent = (TextView) rootView.findViewById(R.id.ItemContent);
			PlayPauseButton = (ImageButton) rootView.findViewById(R.id.PlayPauseButton);
			Plus10Button = (Button) rootView.findViewById(R.id.Plus10Sec);
			Minus10Button = (Button) rootView.findViewById(R.id.Minus10Sec);

			// Parses the HTML description off the UI thread and posts the resulting text back
			// through the handler to set it on the view.
			new AsyncTask<Void, Void, Void>(){

				@Override
				protected Void doInBackground(Void... params) {

					final Spanned val = Html.fromHtml(mItem.getDescription());

					handler.post(new Runnable(){

							public void run(){
								
								ItemContent.setText(val);
								
							}


					});

					return null;

				}

            }.execute();
            
	        //Медиаплеер
			if (PlayActivity.mediaPlayer == null) {	
				
					// A player is built only when none is left over, so a rotation keeps the
					// current one playing; the file path is resolved from the item using the
					// hosting activity.
					String Path = mItem.getFilePath(getActivity());
	
					PlayActivity.mediaPlayer = new MediaPlayer();
					
					// At the end of the track the lock is released and the player is paused and
					// rewound to 0 rather than stopped. It therefore stays prepared, and the play
					// button can start it again.
					PlayActivity.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	
						@Override
						public void onCompletion(MediaPlayer mp) {
	
							if (mWakeLock != null){
								
								mWakeLock.release();
								mWakeLock = null;
								
							}
	
							PlayActivity.mediaPlayer.pause();
							PlayActivity.mediaPlayer.seekTo(0);
	
							SetSeekAndTexts();
							
				        	Pause();
	
						}
	
					});
	
					FileInputStream fis = null;
	
					try {
						
						fis = new FileInputStream(Path);
						// The player reads from the open file descriptor, and prepare runs
						// synchronously on the UI thread before the controls are set up.
						PlayActivity.mediaPlayer.setDataSource(fis.getFD());
						PlayActivity.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						PlayActivity.mediaPlayer.prepare();
	
					} catch (IOException e) {
						e.printStackTrace();
	
						// A file that cannot be opened or prepared leaves no player, which
						// disables all the controls below.
						PlayActivity.mediaPlayer.release();
						PlayActivity.mediaPlayer = null;
	
					} finally {
	
						// The stream is closed whether or not preparation succeeded; an error on
						// close is ignored.
						if (fis != null) {
	
							try {
	
								fis.close();
	
							} catch (IOException e) {
								
	
							}
						}
					}
				}
	
				if (PlayActivity.mediaPlayer != null) {
	
					// A player kept from before recreation may already be playing, so the tick
					// loop is restarted for it.
					if (PlayActivity.mediaPlayer.isPlaying()) {
	
						startPlayProgressUpdater();
						Play();
	
					} else {
	
						Pause();
	
					}
	
				} else {
	
					seekBar.setEnabled(false);
					PlayPauseButton.setEnabled(false);
					Plus10Button.setEnabled(false);
					Minus10Button.setEnabled(false);
	
				}
	
				// При нажатии на кнопку воспроизведения
				PlayPauseButton.setOnClickListener(new View.OnClickListener() {
	
					// Toggles playback. Starting takes the wake lock first so the CPU keeps
					// running with the screen off, then starts the player and the tick loop.
					// Pausing only releases the lock and pauses; the play icon appears when the
					// next tick finds playback stopped.
					public void onClick(View v) {
	
						// Если плеер не запущен
						if (!PlayActivity.mediaPlayer.isPlaying()) {
	
							// Установка иконки кнопки и запуск воспроизведения
	
							try {
	
								Play();
	
								if (mWakeLock == null){
									
					    	    	PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
					    	    	mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
					    	    	mWakeLock.acquire();
					    	    	
								}

								PlayActivity.mediaPlayer.start();
	
								startPlayProgressUpdater();
	
							} catch (IllegalStateException e) {
	
								// If the player refuses to start in its current state, the lock is
								// dropped and the icon reverts to play.
								if (mWakeLock != null){
									
									mWakeLock.release();
									mWakeLock = null;
									
								}
								
								Pause();
	
							}
							
						} else {
	
							if (mWakeLock != null){
								
								mWakeLock.release();
								mWakeLock = null;
								
							}
							PlayActivity.mediaPlayer.pause();
	
						}
	
					}
	
				});
				
				Plus10Button.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
	
						int CurrPos = PlayActivity.mediaPlayer.getCurrentPosition();
						
						// Clamped to just before the end: at 118000 ms in a 125000 ms track the
						// target is 128000, which is not below the duration, so it seeks to
						// 124999.
						int NewPos = CurrPos + 10000;
						
						if (NewPos < duration){
							
							mediaPlayer.seekTo(NewPos);
							
						}
						else{
							
							mediaPlayer.seekTo(duration-1);
							
						}
						
						SetSeekAndTexts();
						
					}
	
				});
	
				Minus10Button.setOnClickListener(new View.OnClickListener() {
	
					public void onClick(View v) {
	
						int CurrPos = PlayActivity.mediaPlayer.getCurrentPosition();
						
						// Clamped at the start: at 4000 ms the target is -6000, so it seeks to 0
						// instead.
						int NewPos = CurrPos - 10000;
						
						if (NewPos >= 0){
							
							mediaPlayer.seekTo(NewPos);
							
						}
						else{
							
							mediaPlayer.seekTo(0);
							
						}
						
						SetSeekAndTexts();
						
					}
	
				});
	
				if (PlayActivity.mediaPlayer != null) {
	
					// Stored for the +10 button's clamp; without a player it stays 0.
					duration = PlayActivity.mediaPlayer.getDuration();
					
					SetSeekAndTexts();
	
				}
	
				seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
	
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
	
					}
	
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
	
					}
	
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
	
						// Only user drags seek. The setProgress calls made by SetSeekAndTexts
						// arrive with fromUser false, so they do not feed back into the player.
						if (fromUser) {

							PlayActivity.mediaPlayer.seekTo(seekBar.getProgress());						
							
							SetSeekAndTexts();
	
						}
	
					}
	
				});
				
				// Requests an ad for the banner in the fragment layout.
				AdView adView = (AdView)rootView.findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                
                boolean bDictionary = preferencesHelper.GetDictionaryMode(getActivity());
                
                int sdkInt = Build.VERSION.SDK_INT;

                // setAllCaps exists only from API 14, so older devices keep the casing set by the
                // button style.
                if (sdkInt >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            		
                	Plus10Button.setAllCaps(false);
                	Minus10Button.setAllCaps(false);
                	
                }

                // The custom selection menu needs API 11 and is installed only when the dictionary
                // mode preference is on.
                if (sdkInt >= Build.VERSION_CODES.HONEYCOMB) {
                	
                	if (bDictionary){
                		
	                	ItemContent.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

	                			@Override
	                			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
	                		
		                			// Replaces the standard selection menu with the translate
		                			// menu, drops select-all and sets the title to Translation.
		                			MenuInflater inflater = mode.getMenuInflater();
		                			inflater.inflate(R.menu.menu_selection, menu);
		                			menu.removeItem(android.R.id.selectAll);
		                			mode.setTitle(getResources().getString(R.string.Translation));
		                			return true;
	                			
	                			}
	
	                			@Override
	                			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
	                				// Returning false tells the framework the menu was not
	                				// changed.
	                				return false;
	                			}
	
	                			@Override
	                			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
	                				
	                				boolean bResult = false;

	                				if (item.getItemId() == R.id.action_translate || item.getItemId() == R.id.action_translate_text ) {
	                					
	                					final int selStart = ItemContent.getSelectionStart();
	                					final int selEnd = ItemContent.getSelectionEnd();

	                					// The selection may have been made backwards
	            					 	CharSequence selectedSeq = ItemContent.getText().subSequence(Math.min(selStart, selEnd), Math.max(selStart, selEnd));
	            					 	String text = selectedSeq.toString();
	
	            					 	Display display = getActivity().getWindowManager().getDefaultDisplay();
	                					int w = display.getWidth();
	                					int h = display.getHeight();
	                					
	                		   		 	// The popup size depends on orientation: portrait
	                		   		 	// 1080x1920 gives height 640 and left margin 216, while
	                		   		 	// landscape 1920x1080 gives height 540 and left margin
	                		   		 	// 960.
	                		   		 	int popupHeight = h / 3;
	                		   		 	int popupMarginLeft = w / 5;
	                		   		 	
	                		   		 	if (w > h) {
	                		   		 		
	                	                 	popupHeight = h / 2;
	                	                 	popupMarginLeft = w / 2;
	                		   		 		
	                		   		 	}
	                		   		 	
		                			 	// Sends the selected text as an implicit intent for an
		                			 	// external dictionary app, with the popup's height,
		                			 	// gravity and left margin as extras.
		                			 	Intent intent = new Intent("colordict.intent.action.SEARCH");
		                			 	intent.putExtra("EXTRA_QUERY", text);
		                			 	intent.putExtra("EXTRA_FULLSCREEN", false);
		                			 	intent.putExtra("EXTRA_HEIGHT", popupHeight);
		                			 	intent.putExtra("EXTRA_GRAVITY", Gravity.BOTTOM);
		                			 	intent.putExtra("EXTRA_MARGIN_LEFT", popupMarginLeft);
	
		                			 	try {
	
		                			 		startActivity(intent);
	
		                			 		bResult = true;
		                			 		
		                			 	} catch (ActivityNotFoundException e) {
	
	
		                			 		// When no app handles the intent, a warning dialog is
		                			 		// shown and the item is reported as not handled.
		                			 		FragmentManager fm = getActivity().getSupportFragmentManager();
		                			 		
		                			 		uiHelper.AlertOkDialog.Warning(fm, R.string.translation_errror_text);
		                			 		
		                			    }
	                					
	                				}

	                				return bResult;
	                				
	                			}
	
	                			@Override
	                			public void onDestroyActionMode(ActionMode mode) {
	                				
	                			}
	       
	                	});
                	
                	}
                	
                }
                
    			return rootView;

		}

	}

}
