/*
 * Runs a two-deck mixer screen: each deck loads a track picked in SongList_Activity, plays it
 * through a SoundStreamAudioPlayer on its own thread, and offers play/pause, seek, tempo, pitch
 * and left-right balance controls, while one crossfader sets the relative level of both decks.
 * onCreate binds the views and registers every listener, but the players exist only after
 * onActivityResult has handled a pick, so each listener checks its player for null first. A
 * per-deck Handler reposts a Runnable every 100 ms that copies the played position into the
 * elapsed label and the seek bar, and seeking holds that ticker back while the user drags. Balance
 * and crossfader both call setVolume on the same player, so whichever control moved last decides
 * that player's channel levels. An interstitial ad is loaded once and shown, when ready, at start
 * and after each pick.
 */
package com.torvizo.djmixer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.smp.soundtouchandroid.SoundStreamAudioPlayer;

import java.io.IOException;

public class MainActivity  extends Activity{



    /**
     * Loaded once in onCreate and reused by showAd, which shows it only after loading has
     * finished.
     */
    private InterstitialAd interstitial;

	ImageView btnPlayer1,btnPlayer2;

    ImageView Disc1,Disc2;

	/**
	 * Each deck has its own Handler, so one deck's ticker can be removed and reposted without
	 * touching the other's. They are created with the activity on the main thread, so the posted
	 * tasks run there and may update views.
	 */
	private Handler mHandler = new Handler();
	private Handler mHandler2 = new Handler();

	/**
	 * Both stay null until a track is picked for that deck. A new pick stops the old player and
	 * replaces it.
	 */
	SoundStreamAudioPlayer player1,player2;
	
	SeekBar SeekMainVolumes;
	
	/**
	 * Per-deck balance bars. Their listeners handle progress 0 to 10, and 5 means both channels at
	 * full.
	 */
	SeekBar SeekBalance1,SeekBalance2;


   VerticalSeekBar SeekTempo1;
    VerticalSeekBar SeekPitch1 ;
    VerticalSeekBar  SeekTempo2;
    VerticalSeekBar SeekPitch2;
	
	/**
	 * Seek bars in percent (0 to 100). The tickers write them, and the seek listeners read them
	 * back when the user lets go.
	 */
	SeekBar SeekUpdate1;
	SeekBar SeekUpdate2;
	
	ImageView Iplay1,Iplay2;
	
	TextView txtElapsed1,txtTotal1,txtElapsed2,txtTotal2;
	
	/**
	 * These flags record whether each deck is playing, so the play button knows whether to pause
	 * or start. Each is set true whenever a new track loads, because that track starts at once.
	 */
	boolean isplaying1=false;
	boolean isplaying2=false;
	

	/**
	 * One rotation animation is shared by both discs.
	 */
	Animation animRotation;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The title bar has to be removed before setContentView, because requestWindowFeature
		// fails once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

        // The ad starts loading here. showAd right after it shows the ad only if loading has
        // already finished; otherwise it does nothing.
        this.interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();


        interstitial.loadAd(adRequest);
             showAd();

		txtElapsed1=findViewById(R.id.lblM1t1);
		txtTotal1=findViewById(R.id.lblM1t2);
		txtElapsed2=findViewById(R.id.lblm2t1);
		txtTotal2=findViewById(R.id.lblm2t2);


        SeekTempo1  = findViewById(R.id.SeekTempo1) ;
        SeekPitch1  = findViewById(R.id.SeekPitch1);
        SeekTempo2 = findViewById(R.id.SeekTempo2);
        SeekPitch2 = findViewById(R.id.SeekPitch2);

        // These maxima bound the values the listeners below pass straight to the players: tempo 1
        // to 5 and pitch 0 to 8 semitones.
        SeekTempo1.setMax(5);
        SeekPitch1.setMax(8);

        SeekTempo2.setMax(5);
        SeekPitch2.setMax(8);

		// Load the animation
		animRotation = AnimationUtils.loadAnimation(getApplicationContext(),  R.anim.roatation_anim);
		
		Disc1=findViewById(R.id.Disc1);
		Disc2=findViewById(R.id.Disc2);

		SeekPitch2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is no shift, so moving the bar back to 0 restores the original pitch.
                if (player2!=null) {
                    player2.setPitchSemi(progress);
                }
            }
        });


        SeekTempo2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {



            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is skipped, so dragging the bar to 0 keeps the last tempo sent. With
                // the max of 5, the values actually sent run from 1 to 5.
                if (player2!=null && progress!=0) {
                    player2.setTempo(progress);
                }

            }
        });


        SeekTempo1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {



            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same rule as deck 2: progress 0 is ignored, so the lowest tempo this bar sets is
                // 1, and moving back to 0 leaves the previous value in place.
                if (player1!=null && progress!=0) {
                    player1.setTempo(progress);
                }

            }
        });

        SeekPitch1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is no shift, so moving the bar back to 0 restores the original pitch.
                if (player1!=null) {
                    player1.setPitchSemi(progress);
                }
            }
        });
		
		
		
		
		
		btnPlayer1=findViewById(R.id.button1);
		btnPlayer2=findViewById(R.id.button2);
		
		SeekMainVolumes=findViewById(R.id.SeekMainVolumes);
		
		 SeekBalance1=findViewById(R.id.verticalSeekBar1);
		 SeekBalance2=findViewById(R.id.verticalSeekBar2);
		 
		 SeekUpdate1=findViewById(R.id.SeekUpdate1);
		 SeekUpdate2=findViewById(R.id.SeekUpdate2);
		 
		 Iplay1=findViewById(R.id.IPlay1);
		 Iplay2=findViewById(R.id.Iplay2);
		 
		 
		 Iplay1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(player1!=null){
					
					
					// Nothing happens until a track is loaded. Each tap flips isplaying1 and sets
					// the icon to the action the next tap will perform, so after pause() the
					// button shows play.
					if(isplaying1){
						player1.pause();
						Iplay1.setImageResource(R.drawable.play);
						isplaying1=false;
					}
					else if(!isplaying1){
						player1.start();
						Iplay1.setImageResource(R.drawable.pause);
						isplaying1=true;
					}
					
				
				
				}
			}
		});
		 
		 
		 Iplay2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				if(player2!=null){
				
				
					// Mirrors deck 1: the flag and the icon change together with the player state.
					if(isplaying2){
						player2.pause();
						Iplay2.setImageResource(R.drawable.play);
						isplaying2=false;
					}
					else if(!isplaying2){
						player2.start();
						Iplay2.setImageResource(R.drawable.pause);
						isplaying2=true;
					}
					
				
				
				
				}
				
			}
		});
		 
		 
		 
		 
		
		btnPlayer1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Request code 1 makes onActivityResult load the pick into deck 1; button2 uses 2
				// for deck 2.
				Intent i=new Intent(getBaseContext(),SongList_Activity.class);
				startActivityForResult(i,1);
				
			}
		});
		
		

		btnPlayer2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i=new Intent(getBaseContext(),SongList_Activity.class);
				startActivityForResult(i,2);
				
			}
		});
		
		
		SeekUpdate1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
	    	
		    @Override
		    public void onStopTrackingTouch(SeekBar seekBar) {
		    	   
		    	
		    	// The pending tick is removed before updateProgressBar reposts it, which keeps a
		    	// single ticker chain. The thumb's percent becomes a position through
		    	// progressToTimer; for example, 25 percent of 200,000,000 gives 200,000 * 0.25 =
		    	// 50,000, returned as 50,000,000.
		    	if(player1!=null){
					
		    	 mHandler.removeCallbacks(mUpdateTimeTask);
	                long totalDuration = player1.getDuration();
	                long currentPostion = progressToTimer(seekBar.getProgress(), totalDuration);

	                // forward or backward to certain seconds
	                player1.seekTo(currentPostion);

	                // update timer progress again
	                updateProgressBar();
	            
					
				}
		    	
		    }
		    
		    @Override
		    public void onStartTrackingTouch(SeekBar seekBar) {
		        // remove message Handler from updating progress bar
		    	if(player1!=null){
		    		// Stopping the ticker while the finger is down keeps it from pulling the thumb
		    		// back to the playing position during the drag.
		    		mHandler.removeCallbacks(mUpdateTimeTask);
		    	}
		    }

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
			}
		});
		
		
		
SeekUpdate2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
	    	
		    @Override
		    public void onStopTrackingTouch(SeekBar seekBar) {
		    	   
		    	if(player2!=null){
					
		    	 // Same sequence as deck 1: stop the ticker, seek to the released percent, then
		    	 // restart the ticker.
		    	 mHandler2.removeCallbacks(mUpdateTimeTask2);
	                long totalDuration = player2.getDuration();
	                long currentPostion = progressToTimer(seekBar.getProgress(), totalDuration);

	                // forward or backward to certain seconds
	                player2.seekTo(currentPostion);

	                // update timer progress again
	                updateProgressBar2();
	        
				}
		    }		
		    @Override
		    public void onStartTrackingTouch(SeekBar seekBar) {
		        // remove message Handler from updating progress bar
		    	if(player2!=null){
		    		mHandler2.removeCallbacks(mUpdateTimeTask2);
		    	}
		    }

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
			}
		});

	 
		 SeekBalance1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
	    	
			    @Override
			    public void onStopTrackingTouch(SeekBar seekBar) {
			        
			    }
			
			    @Override
			    public void onStartTrackingTouch(SeekBar seekBar) {
			        
			    }

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					
					// Position 0 silences the right channel and 10 the left, each step moving one
					// channel by 0.2; for example, progress 3 gives (1.0, 0.6). Every call here
					// replaces the level the crossfader set on player1, and a progress outside 0
					// to 10 changes nothing.
					if(player1!=null){
							
						if(progress == 0){
								player1.setVolume(1.0f, 0.0f);

						}
						
						else if(progress ==1){
							player1.setVolume(1.0f, 0.2f);

						}
						else if(progress ==2){
							player1.setVolume(1.0f, 0.4f);

						}
						else if(progress ==3){
							player1.setVolume(1.0f, 0.6f);

						}
						else if(progress ==4){
							player1.setVolume(1.0f, 0.8f);

						}
						else if(progress ==5){
							player1.setVolume(1.0f, 1.0f);

						}
						
						else if(progress ==6){
							player1.setVolume(0.8f, 1.0f);

						}
						
						else if(progress ==7){
							player1.setVolume(0.6f, 1.0f);

						}
						
						else if(progress ==8){
							player1.setVolume(0.4f, 1.0f);

						}
						
						else if(progress ==9){
							player1.setVolume(0.2f, 1.0f);

						}

						else if(progress ==10){
							player1.setVolume(0.0f, 1.0f);

						}

	
					}
					
				}
			});

		 
		 SeekBalance2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
		    	
			    @Override
			    public void onStopTrackingTouch(SeekBar seekBar) {
			        
			    }
			
			    @Override
			    public void onStartTrackingTouch(SeekBar seekBar) {
			        
			    }

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					
					// Position 5 is the neutral setting (1, 1). Positions 0 to 4 and 6 to 10
					// change one channel only, in steps of 0.2.
					if(player2!=null){
						
						if(progress == 0){
								player2.setVolume(1.0f, 0.0f);

						}
						
						else if(progress ==1){
							player2.setVolume(1.0f, 0.2f);

						}
						else if(progress ==2){
							player2.setVolume(1.0f, 0.4f);

						}
						else if(progress ==3){
							player2.setVolume(1.0f, 0.6f);

						}
						else if(progress ==4){
							player2.setVolume(1.0f, 0.8f);

						}
						else if(progress ==5){
							player2.setVolume(1.0f, 1.0f);

						}
						
						else if(progress ==6){
							player2.setVolume(0.8f, 1.0f);

						}
						
						else if(progress ==7){
							player2.setVolume(0.6f, 1.0f);

						}
						
						else if(progress ==8){
							player2.setVolume(0.4f, 1.0f);

						}
						
						else if(progress ==9){
							player2.setVolume(0.2f, 1.0f);

						}

						else if(progress ==10){
							player2.setVolume(0.0f, 1.0f);

						}
						
				
						
					}

					
				}
			});

		 
		 
		 SeekMainVolumes.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
		    	
			    @Override
			    public void onStopTrackingTouch(SeekBar seekBar) {
			        
			    }
			
			    @Override
			    public void onStartTrackingTouch(SeekBar seekBar) {
			        
			    }

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
					
					
					
					// The crossfader acts only when both decks hold a track; otherwise each move
					// shows a toast and no volume changes. At position 5 both play at full. Moving
					// left lowers deck 2 and moving right lowers deck 1, by 0.2 per step, so
					// progress 7 gives deck 1 0.6 and deck 2 1.0. Both channels of a player get
					// the same value, which overwrites any balance set on it.
					if(player1!=null&&player2!=null){
					

						if(progress == 0){
								player1.setVolume(1.0f, 1.0f);
								player2.setVolume(0.0f, 0.0f);


						}
						
						else if(progress ==1){
							player1.setVolume(1.0f, 1.0f);
							player2.setVolume(0.2f, 0.2f);


						}
						else if(progress ==2){
							player1.setVolume(1.0f, 1.0f);
							player2.setVolume(0.4f, 0.4f);


						}
						else if(progress ==3){
							player1.setVolume(1.0f, 1.0f);
							player2.setVolume(0.6f, 0.6f);


						}
						else if(progress ==4){
							player1.setVolume(1.0f, 1.0f);
							player2.setVolume(0.8f, 0.8f);


						}
						else if(progress ==5){
							player1.setVolume(1.0f, 1.0f);
							player2.setVolume(1.0f, 1.0f);


						}
						
						else if(progress ==6){
							player1.setVolume(0.8f, 0.8f);
							player2.setVolume(1.0f, 1.0f);


						}
						
						else if(progress ==7){
							player1.setVolume(0.6f, 0.6f);
							player2.setVolume(1.0f, 1.0f);


						}
						
						else if(progress ==8){
							player1.setVolume(0.4f, 0.4f);
							player2.setVolume(1.0f, 1.0f);


						}
						
						else if(progress ==9){
							player1.setVolume(0.2f, 0.2f);
							player2.setVolume(1.0f, 1.0f);

						}

						else if(progress ==10){
							player1.setVolume(0.0f, 0.0f);
							player2.setVolume(1.0f, 1.0f);


						}
						
				
					}
					
					else
						
						Toast.makeText(getBaseContext(), "Please Select Song", Toast.LENGTH_SHORT).show();
					
					
				}
			});
		 
		 
		 
        
	}
	
	
	
	
	
	
	
	
	
	 

	
	/**
	 * The first tick runs after 100 ms, and the task then reposts itself for as long as the deck's
	 * player is non-null. The seek listeners remove the pending tick before calling this.
	 */
	public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    public void updateProgressBar2() {
        mHandler2.postDelayed(mUpdateTimeTask2, 100);
    }



    /**
     * Reads the played position, shows it as minutes:seconds and moves the seek bar. If player1 is
     * null the task returns without reposting, which ends the chain.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            if(player1!=null){


                long totalDuration = player1.getDuration();
                long currentDuration = player1.getPlayedDuration();

                // The position is cut to whole milliseconds and then split. For example,
                // 125,500,000 gives 125,500; Milli is 500; Second is (125,500 - 500) / 1000 % 60 =
                // 5; and Minute is (125 - 5) / 60 = 2.
                long Milli = (currentDuration / 1000) % 1000;

                long Second = (currentDuration / 1000 - Milli)  / 1000 % 60;

                long Minute = ((currentDuration / 1000 - Milli)  / 1000 - Second) / 60 % 60;

                // Seconds are not zero-padded, so the example above shows "2:5". Minutes wrap past
                // 59 because hours are dropped.
                txtElapsed1.setText(Minute+":"+Second);

                SeekUpdate1.setProgress(getProgressPercentage(currentDuration, totalDuration));

                // Run this task again after 100 milliseconds
                mHandler.postDelayed(this, 100);

            }
        }


    };


    /**
     * Deck 2 copy of the ticker above, driven by mHandler2 and player2.
     */
    private Runnable mUpdateTimeTask2 = new Runnable() {
        public void run() {
            if(player2!=null){


                long totalDuration = player2.getDuration();
                long currentDuration = player2.getPlayedDuration();

                long Milli = (currentDuration / 1000) % 1000;

                long Second = (currentDuration / 1000 - Milli)  / 1000 % 60;

                long Minute = ((currentDuration / 1000 - Milli)  / 1000 - Second) / 60 % 60;

                txtElapsed2.setText(Minute+":"+Second);

                SeekUpdate2.setProgress(getProgressPercentage(currentDuration, totalDuration));

                // Run this task again after 100 milliseconds
                mHandler2.postDelayed(this, 100);

            }
        }


    };










	 /**
	  * Both durations, in microseconds, are cut to whole milliseconds before dividing, and the
	  * result lands in 0 to 100 for the seek bar. If totalMillis is 0, the double
	  * division gives NaN or Infinity, and the int cast turns those into 0 or Integer.MAX_VALUE
	  * rather than throwing.
	  */
	 public int getProgressPercentage(long currentDuration, long totalDuration){
	        // For example, 90,000,000 against 180,000,000 becomes 90,000 / 180,000 * 100 = 50.
	        long currentMillis = currentDuration / 1000;
	        long totalMillis = totalDuration / 1000;

	        // calculating percentage
	        double percentage =(((double)currentMillis)/totalMillis)*100;

	        // return percentage
	        return (int) percentage;
	    }
	 
	 
	 
	 /**
	  * This is the inverse of getProgressPercentage and works in the same units as getDuration,
	  * microseconds, truncated to whole milliseconds. For example, progress 50 with totalDuration
	  * 180,000,000 gives 180,000 milliseconds, then 90,000, returned as 90,000,000.
	  */
	 public long progressToTimer(int progress, long totalDuration) {
	        totalDuration = totalDuration / 1000;
	        long currentDuration = (long) ((((double)progress) / 100) * totalDuration);

	        // return current duration in microseconds
	        return currentDuration * 1000;
	    }

	 
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		
	
		// Request codes 1 and 2, set by the deck buttons, choose which deck takes the pick. A
		// cancelled pick changes nothing. The picked string arrives under the "result" extra and
		// goes straight to the player constructor.
		if (requestCode == 1) {

		     if(resultCode == RESULT_OK){ 

		           String result1=data.getStringExtra("result");
                    // Each successful pick gives the interstitial another chance to show, if it
                    // has loaded.
                    showAd();
		     

	                	   try {
	                		   

	                		   // The old player is stopped, playing or paused. The new track is opened
	                		   // first, so a file that can't be read leaves the deck as it was.
	                		   SoundStreamAudioPlayer next1 = new SoundStreamAudioPlayer(0, result1, 1.0f, 0.0f);
	                		   if(player1!=null)
	                		   player1.stop();
	                		   

	                                player1 = next1;

	                           

	                               // The player is a Runnable and gets a new thread on each load.
	                               // start() follows so the deck plays at once, matching the pause
	                               // icon and isplaying1 set next.
	                               new Thread(player1).start();
	                               
	                               player1.start();
	                               
	                               Iplay1.setImageResource(R.drawable.pause);
	                               
	                               isplaying1=true;
	                               
		                           Disc1.setAnimation(animRotation);


		                           // Resetting the balance to the centre can fire its listener,
		                           // which sets the new player to full on both channels, so the
		                           // crossfader level is applied after it. For example, fade 7
		                           // gives (10 - 7) * 0.2 = 0.6, the same value the crossfader
		                           // table uses. The step is skipped while deck 2 is empty, just
		                           // as the crossfader only acts when both decks are loaded.
		                           SeekBalance1.setProgress(5);
		                           // The crossfader's level for this deck is applied to the new player.
		                           int fade=SeekMainVolumes.getProgress();
		                           if(player2!=null&&fade>5) player1.setVolume((10-fade)*0.2f, (10-fade)*0.2f);
	                               
	                               
	                               // Updating progress bar
	                               updateProgressBar();
	                               
	                               // Same split as in the ticker, applied to the total duration.
	                               // The total label is set once per load, while the elapsed label
	                               // is left to the ticker.
	                               long Milli = (player1.getDuration() / 1000) % 1000;

	                               long Second = (player1.getDuration() / 1000 - Milli)  / 1000 % 60;

	                               long Minute = ((player1.getDuration() / 1000 - Milli)  / 1000 - Second) / 60 % 60;
	                               Log.d("Total Duration",Minute + ":" + Second);

	                              
	                               
	                               txtTotal1.setText(Minute+":"+Second);

	                               
	                          } catch (IOException e) {
	                                  e.printStackTrace();
	                                  Toast.makeText(getBaseContext(), "Cannot play this song", Toast.LENGTH_SHORT).show();
	                          }

		      
		            

		     }
		     
		     
		     
		}
		
		
else if (requestCode == 2) {

			
			if(resultCode == RESULT_OK){ 
	           
				String result2=data.getStringExtra("result");
                showAd();

	       
				 try {
					  
					 
					 // The old player is stopped, playing or paused. The new track is opened first,
					 // so a file that can't be read leaves the deck as it was.
					 SoundStreamAudioPlayer next2=new SoundStreamAudioPlayer(2, result2, 1.0f, 0.0f);
					 if(player2!=null){
						 player2.stop();
					 }
					 

			            	  player2=next2;
   
				            	 new Thread(player2).start();
				    
				               player2.start();
	                           Disc2.setAnimation(animRotation);
	                           // As on deck 1, the balance reset comes before the crossfader level
	                           // so the level is not overwritten. For example, fade 3 gives 3 *
	                           // 0.2 = 0.6 for deck 2.
	                           SeekBalance2.setProgress(5);
	                           // The crossfader's level for this deck is applied to the new player.
	                           int fade=SeekMainVolumes.getProgress();
	                           if(player1!=null&&fade<5) player2.setVolume(fade*0.2f, fade*0.2f);
	                            Iplay2.setImageResource(R.drawable.pause);
	                            isplaying2=true;

				            	   
				            	   updateProgressBar2();
				            	   
				            	   // Same minutes:seconds split as for deck 1's total.
				            	   long Milli = (player2.getDuration() / 1000) % 1000;

	                               long Second = (player2.getDuration() / 1000 - Milli)  / 1000 % 60;

	                               long Minute = ((player2.getDuration() / 1000 - Milli)  / 1000 - Second) / 60 % 60;
				            	   
				            	   txtTotal2.setText(Minute+":"+Second);

				                    
		                          } catch (IOException e) {
		                                  e.printStackTrace();
		                                  Toast.makeText(getBaseContext(), "Cannot play this song", Toast.LENGTH_SHORT).show();
		                          }
			          

			      
			            

			     }
		     
		     


			}
		
		
		
		
		
	}

    /** The players and the tickers end with the screen. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler2.removeCallbacks(mUpdateTimeTask2);
        if(player1!=null) player1.stop();
        if(player2!=null) player2.stop();
    }

    /**
     * The interstitial is shown only after it has finished loading; otherwise the call does
     * nothing.
     */
    public void showAd(){
       if(interstitial.isLoaded())

           interstitial.show();

    }
		
		
		
		
		
		
		
	}
