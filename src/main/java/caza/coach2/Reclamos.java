/*
 * Plays eight looping sounds, at most one audible at a time, on a screen with eight toggle buttons
 * and three buttons that leave for other screens. onCreate raises the music stream to its maximum.
 * The first time it runs after a release, it creates all eight static players and starts them
 * muted. It then wires each toggle to unmute its own player and mute the rest, keeping the eight
 * boolean flags and the play/stop button icons in step with the volumes. The static players and
 * the static start counter are shared across activity instances: onDestroy releases the players,
 * nulls them and resets the counter, so the next onCreate builds them again. The position and
 * profile buttons and the back key mute everything and clear the flags before the screen closes;
 * the sites button does not.
 */
package caza.coach2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;

/**
 * OnTouchListener is satisfied by onTouch below, which consumes nothing; the screen's behaviour
 * comes from the click listeners that onCreate sets on the buttons.
 */
public class Reclamos extends Activity implements OnTouchListener {

	/**
	 * These eight players are static and live until onDestroy releases them. Every call loops all
	 * the time, and choosing one only changes its volume: 0,0 mutes it and 1,1 is full left and
	 * right.
	 */
	private static MediaPlayer reclamo1, reclamo2, reclamo3, reclamo4, reclamo5, reclamo6, reclamo7, reclamo8;
	/**
	 * One flag per player, true while that player is the audible one at volume 1,1. These are
	 * instance fields, so each new screen starts with every flag false. The click handlers keep at
	 * most one of them true.
	 */
	boolean actreclamo1, actreclamo2, actreclamo3, actreclamo4, actreclamo5, actreclamo6, actreclamo7;
	/**
	 * The explicit false matches the default that the other seven flags already get as boolean
	 * fields.
	 */
	boolean actreclamo8 = false;

	/**
	 * Counts onCreate calls since the players were last released. The players are created only when
	 * it reads 0, so they are not stacked; onDestroy sets it back to 0.
	 */
	static int contadorarranque = 0;

	// ------------------------------------------------------------------------------
	//
	//	Al ejecutarse la actividad
	//
	// ------------------------------------------------------------------------------
	@Override
	public void onCreate (Bundle estadoinstancia) {

		// Every onCreate pushes STREAM_MUSIC, the stream MediaPlayer plays on by default, to its
		// maximum, so the calls sound at full device level. FLAG_PLAY_SOUND asks the system to
		// play its feedback tone for the change.
		AudioManager mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		int maxVolumen = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolumen, AudioManager.FLAG_PLAY_SOUND);

		super.onCreate(estadoinstancia);

		// The layout must be in place before any findViewById call below, or the button lookups
		// return null and the setOnClickListener calls throw.
		setContentView(R.layout.reclamos);

		// Los reproductores se crean una sola vez y quedan sonando en bucle en silencio
		if (contadorarranque++==0) {
			// The post-increment compares the old value. On a fresh start 0 passes the test and
			// leaves 1, so a later onCreate that reads 1 or more skips creation. Example: open the
			// screen (0 becomes 1, players built), leave it (onDestroy sets 0), return (0 becomes
			// 1, built again).
			try {
				// MediaPlayer.create returns a prepared player, or null if the resource cannot be
				// loaded. A null here only shows up as a NullPointerException in the setup block
				// that follows.
				reclamo1= MediaPlayer.create(this, R.raw.pato);
				reclamo2= MediaPlayer.create(this, R.raw.ganso);
				reclamo3= MediaPlayer.create(this, R.raw.perdiz);
				reclamo4= MediaPlayer.create(this, R.raw.jabali);
				reclamo5= MediaPlayer.create(this, R.raw.tortola);
				reclamo6= MediaPlayer.create(this, R.raw.corzo);
				reclamo7= MediaPlayer.create(this, R.raw.ciervo);
				reclamo8= MediaPlayer.create(this, R.raw.conejo);

				try{
					// If a player is null, the NullPointerException is caught right after this
					// block. The remaining setVolume, setLooping and start calls in the block are
					// skipped, and onCreate goes on.
					reclamo1.setVolume(0,0); reclamo1.setLooping(true);
					reclamo2.setVolume(0,0); reclamo2.setLooping(true);
					reclamo3.setVolume(0,0); reclamo3.setLooping(true);
					reclamo4.setVolume(0,0); reclamo4.setLooping(true);
					reclamo5.setVolume(0,0); reclamo5.setLooping(true);
					reclamo6.setVolume(0,0); reclamo6.setLooping(true);
					reclamo7.setVolume(0,0); reclamo7.setLooping(true);
					reclamo8.setVolume(0,0); reclamo8.setLooping(true);
					// All eight are muted and set to loop before any of them starts, so they begin
					// together in silence. Choosing a call later only raises a volume, with no
					// seek, so the sound resumes wherever its loop has reached rather than from
					// the beginning.
					reclamo1.start();
					reclamo2.start();
					reclamo3.start();
					reclamo4.start();
					reclamo5.start();
					reclamo6.start();
					reclamo7.start();
					reclamo8.start();
				}catch(NullPointerException e){
				}
			} catch (Exception e1) {
				// Any other failure while creating the players is printed, and onCreate still goes
				// on to wire the buttons.
				e1.printStackTrace();
			}
		}

		// ------------------- PATO -------------------
		final Button btnreclamo1 = (Button)findViewById(R.id.sonidoreclamo1);
		// Toggle for player 1: the first tap makes it the only audible player, the next tap mutes
		// it. Example: with every flag false, a tap sets reclamo1 to 1,1, its icon to stop and
		// actreclamo1 to true. A tap on button 2 then mutes reclamo1, resets its icon to play and
		// clears its flag.
		btnreclamo1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {

					// Each click fetches all eight buttons from the layout, because switching to
					// this call must reset the icon of whichever other button was showing stop.
					Button btn_recl1 = (Button)findViewById(R.id.sonidoreclamo1);
					Button btn_recl2 = (Button)findViewById(R.id.sonidoreclamo2);
					Button btn_recl3 = (Button)findViewById(R.id.sonidoreclamo3);
					Button btn_recl4 = (Button)findViewById(R.id.sonidoreclamo4);
					Button btn_recl5 = (Button)findViewById(R.id.sonidoreclamo5);
					Button btn_recl6 = (Button)findViewById(R.id.sonidoreclamo6);
					Button btn_recl7 = (Button)findViewById(R.id.sonidoreclamo7);
					Button btn_recl8 = (Button)findViewById(R.id.sonidoreclamo8);
					// The flag, not the player's actual volume, chooses the branch, so every path
					// has to keep the flag and the volume in step.
					if(actreclamo1!=true){
						try {

							// The other seven are muted before this one is raised. Since at most
							// one player is audible, this silences whichever was on without
							// needing to know which one it was.
							reclamo4.setVolume(0, 0);
							reclamo2.setVolume(0, 0);
							reclamo3.setVolume(0, 0);
							reclamo5.setVolume(0, 0);
							reclamo6.setVolume(0, 0);
							reclamo7.setVolume(0, 0);
							reclamo8.setVolume(0, 0);
							// Volume 1,1 is full level on the left and right channels. The player
							// is already running from onCreate, so no start call is needed.
							reclamo1.setVolume(1,1);

							btn_recl4.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl2.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl3.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl5.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl6.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl7.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl8.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							// The stop icon marks the audible call and play marks all the others,
							// mirroring the flags set next.
							btn_recl1.setBackgroundDrawable(getResources().getDrawable(R.drawable.stop));
							// The flags are written last, so a NullPointerException from a null
							// player earlier in this block leaves every flag as it was.
							actreclamo1=true;
							actreclamo2=false;
							actreclamo3=false;
							actreclamo4=false;
							actreclamo5=false;
							actreclamo6=false;
							actreclamo7=false;
							actreclamo8=false;
						}catch(NullPointerException e){

						}
					}else{
						// Stopping changes only this player: by the flag rule, every other player
						// is already muted and shows play.
						reclamo1.setVolume(0,0);
						btn_recl1.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
						actreclamo1=false;
					}
				} catch(NumberFormatException nfe) {
				}
			}
		});

		// ------------------- GANSO -------------------
		final Button btnreclamo2 = (Button)findViewById(R.id.sonidoreclamo2);
		// The same toggle as the first button, applied to player 2. The list of muted players and
		// reset icons leaves out player 2, which is the one raised to 1,1 and given the stop icon.
		btnreclamo2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {

					Button btn_recl1 = (Button)findViewById(R.id.sonidoreclamo1);
					Button btn_recl2 = (Button)findViewById(R.id.sonidoreclamo2);
					Button btn_recl3 = (Button)findViewById(R.id.sonidoreclamo3);
					Button btn_recl4 = (Button)findViewById(R.id.sonidoreclamo4);
					Button btn_recl5 = (Button)findViewById(R.id.sonidoreclamo5);
					Button btn_recl6 = (Button)findViewById(R.id.sonidoreclamo6);
					Button btn_recl7 = (Button)findViewById(R.id.sonidoreclamo7);
					Button btn_recl8 = (Button)findViewById(R.id.sonidoreclamo8);
					// Player 2 must be the only flag left true on this branch, so a later tap on
					// any other button knows to mute it.
					if(actreclamo2!=true){
						try {

							reclamo1.setVolume(0,0);
							reclamo4.setVolume(0, 0);
							reclamo3.setVolume(0, 0);
							reclamo5.setVolume(0, 0);
							reclamo6.setVolume(0, 0);
							reclamo7.setVolume(0, 0);
							reclamo8.setVolume(0, 0);
							reclamo2.setVolume(1, 1);

							btn_recl1.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl4.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl3.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl5.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl6.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl7.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl8.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl2.setBackgroundDrawable(getResources().getDrawable(R.drawable.stop));
							actreclamo1=false;
							actreclamo2=true;
							actreclamo3=false;
							actreclamo4=false;
							actreclamo5=false;
							actreclamo6=false;
							actreclamo7=false;
							actreclamo8=false;

						}catch(NullPointerException e){
						}
					}else{
						// A second tap on an active call silences it, leaving every player muted
						// and every flag false.
						reclamo2.setVolume(0,0);
						btn_recl2.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
						actreclamo2=false;
					}
				} catch(NumberFormatException nfe) {
				}
			}
		});


		// ------------------- PERDIZ -------------------
		final Button btnreclamo3 = (Button)findViewById(R.id.sonidoreclamo3);
		// Toggle for player 3, built the same way. Only the raised player, its stop icon and its
		// true flag differ from the other toggles.
		btnreclamo3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {

					Button btn_recl1 = (Button)findViewById(R.id.sonidoreclamo1);
					Button btn_recl2 = (Button)findViewById(R.id.sonidoreclamo2);
					Button btn_recl3 = (Button)findViewById(R.id.sonidoreclamo3);
					Button btn_recl4 = (Button)findViewById(R.id.sonidoreclamo4);
					Button btn_recl5 = (Button)findViewById(R.id.sonidoreclamo5);
					Button btn_recl6 = (Button)findViewById(R.id.sonidoreclamo6);
					Button btn_recl7 = (Button)findViewById(R.id.sonidoreclamo7);
					Button btn_recl8 = (Button)findViewById(R.id.sonidoreclamo8);
					if(actreclamo3!=true){
						try {

							reclamo1.setVolume(0,0);
							reclamo2.setVolume(0, 0);
							reclamo4.setVolume(0, 0);
							reclamo5.setVolume(0, 0);
							reclamo6.setVolume(0, 0);
							reclamo7.setVolume(0, 0);
							reclamo8.setVolume(0, 0);
							reclamo3.setVolume(1, 1);

							btn_recl1.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl2.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl4.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl5.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl6.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl7.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl8.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl3.setBackgroundDrawable(getResources().getDrawable(R.drawable.stop));
							actreclamo1=false;
							actreclamo2=false;
							actreclamo3=true;
							actreclamo4=false;
							actreclamo5=false;
							actreclamo6=false;
							actreclamo7=false;
							actreclamo8=false;
						}catch(NullPointerException e){
						}
					}else{
						reclamo3.setVolume(0,0);
						btn_recl3.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
						actreclamo3=false;
					}
				} catch(NumberFormatException nfe) {
				}
			}
		});
		// ------------------- JABALI -------------------
		final Button btnreclamo4 = (Button)findViewById(R.id.sonidoreclamo4);
		// Toggle for player 4. Besides the click handler, its player also gets the completion
		// listener registered just after this block.
		btnreclamo4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {

					Button btn_recl1 = (Button)findViewById(R.id.sonidoreclamo1);
					Button btn_recl2 = (Button)findViewById(R.id.sonidoreclamo2);
					Button btn_recl3 = (Button)findViewById(R.id.sonidoreclamo3);
					Button btn_recl4 = (Button)findViewById(R.id.sonidoreclamo4);
					Button btn_recl5 = (Button)findViewById(R.id.sonidoreclamo5);
					Button btn_recl6 = (Button)findViewById(R.id.sonidoreclamo6);
					Button btn_recl7 = (Button)findViewById(R.id.sonidoreclamo7);
					Button btn_recl8 = (Button)findViewById(R.id.sonidoreclamo8); 
					if(actreclamo4!=true){
						try {

							reclamo1.setVolume(0,0);
							reclamo2.setVolume(0, 0);
							reclamo3.setVolume(0, 0);
							reclamo5.setVolume(0, 0);
							reclamo6.setVolume(0, 0);
							reclamo7.setVolume(0, 0);
							reclamo8.setVolume(0, 0);
							reclamo4.setVolume(1, 1);

							btn_recl1.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl2.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl3.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl5.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl6.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl7.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl8.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl4.setBackgroundDrawable(getResources().getDrawable(R.drawable.stop));
							actreclamo1=false;
							actreclamo2=false;
							actreclamo3=false;
							actreclamo4=true;
							actreclamo5=false;
							actreclamo6=false;
							actreclamo7=false;
							actreclamo8=false;

						}catch(NullPointerException e){
						}
					}else{
						reclamo4.setVolume(0,0);
						btn_recl4.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
						actreclamo4=false;
					}
				} catch(NumberFormatException nfe) {
				}
			}
		});
		// In this method only players 4 to 8 get a completion listener; players 1 to 3 get none.
		// When completion is reported, the listener raises the volume back to 1,1 only while this
		// player's flag is still set, so a muted player stays silent. The call goes straight to
		// the static player, outside the try that guarded creation.
		reclamo4.setOnCompletionListener(new OnCompletionListener() {			
			public void onCompletion(MediaPlayer mediaPlayer) {
				try{
					if(actreclamo4==true){
						reclamo4.setVolume(1,1);
					}
				}catch(IllegalStateException le){
					// An IllegalStateException from the volume call is printed instead of leaving
					// the callback.
					le.printStackTrace();
				}
			}
		});

		// ------------------- TORTOLA -------------------
		final Button btnreclamo5 = (Button)findViewById(R.id.sonidoreclamo5);
		// Toggle for player 5, following the same mute-others, raise-this, reset-icons, set-flags
		// order.
		btnreclamo5.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {

					Button btn_recl1 = (Button)findViewById(R.id.sonidoreclamo1);
					Button btn_recl2 = (Button)findViewById(R.id.sonidoreclamo2);
					Button btn_recl3 = (Button)findViewById(R.id.sonidoreclamo3);
					Button btn_recl4 = (Button)findViewById(R.id.sonidoreclamo4);
					Button btn_recl5 = (Button)findViewById(R.id.sonidoreclamo5);
					Button btn_recl6 = (Button)findViewById(R.id.sonidoreclamo6);
					Button btn_recl7 = (Button)findViewById(R.id.sonidoreclamo7);
					Button btn_recl8 = (Button)findViewById(R.id.sonidoreclamo8); 
					if(actreclamo5!=true){
						try {

							reclamo1.setVolume(0,0);
							reclamo2.setVolume(0, 0);
							reclamo3.setVolume(0, 0);
							reclamo4.setVolume(0, 0);
							reclamo6.setVolume(0, 0);
							reclamo7.setVolume(0, 0);
							reclamo8.setVolume(0, 0);
							reclamo5.setVolume(1, 1);

							btn_recl1.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl2.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl3.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl4.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl6.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl7.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl8.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl5.setBackgroundDrawable(getResources().getDrawable(R.drawable.stop));
							actreclamo1=false;
							actreclamo2=false;
							actreclamo3=false;
							actreclamo4=false;
							actreclamo5=true;
							actreclamo6=false;
							actreclamo7=false;
							actreclamo8=false; 

						}catch(NullPointerException e){
						}
					}else{
						reclamo5.setVolume(0,0);
						btn_recl5.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
						actreclamo5=false;
					}
				} catch(NumberFormatException nfe) {
				}
			}
		});
		// The same completion rule as player 4: full volume comes back only while actreclamo5 is
		// true.
		reclamo5.setOnCompletionListener(new OnCompletionListener() {			
			public void onCompletion(MediaPlayer mediaPlayer) {
				try{
					if(actreclamo5==true){
						reclamo5.setVolume(1,1);
					}
				}catch(IllegalStateException le){
					le.printStackTrace();
				}
			}
		});
		// ------------------- CORZO -------------------

		final Button btnreclamo6 = (Button)findViewById(R.id.sonidoreclamo6);
		// Toggle for player 6. Here player 5 is muted before player 4, an order with no effect
		// because all seven are muted within the same handler before anything else can run.
		btnreclamo6.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {

					Button btn_recl1 = (Button)findViewById(R.id.sonidoreclamo1);
					Button btn_recl2 = (Button)findViewById(R.id.sonidoreclamo2);
					Button btn_recl3 = (Button)findViewById(R.id.sonidoreclamo3);
					Button btn_recl4 = (Button)findViewById(R.id.sonidoreclamo4);
					Button btn_recl5 = (Button)findViewById(R.id.sonidoreclamo5);
					Button btn_recl6 = (Button)findViewById(R.id.sonidoreclamo6);
					Button btn_recl7 = (Button)findViewById(R.id.sonidoreclamo7);
					Button btn_recl8 = (Button)findViewById(R.id.sonidoreclamo8); 
					if(actreclamo6!=true){
						try {

							reclamo1.setVolume(0,0);
							reclamo2.setVolume(0, 0);
							reclamo3.setVolume(0, 0);
							reclamo5.setVolume(0, 0);
							reclamo4.setVolume(0, 0);
							reclamo7.setVolume(0, 0);
							reclamo8.setVolume(0, 0);
							reclamo6.setVolume(1, 1);

							btn_recl1.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl2.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl3.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl5.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl4.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl7.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl8.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl6.setBackgroundDrawable(getResources().getDrawable(R.drawable.stop));
							actreclamo1=false;
							actreclamo2=false;
							actreclamo3=false;
							actreclamo4=false;
							actreclamo5=false;
							actreclamo6=true;
							actreclamo7=false;
							actreclamo8=false; 

						}catch(NullPointerException e){
						}
					}else{
						reclamo6.setVolume(0,0);
						btn_recl6.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
						actreclamo6=false;
					}
				} catch(NumberFormatException nfe) {
				}
			}
		});
		// Completion listener for player 6; it restores 1,1 only while actreclamo6 is set.
		reclamo6.setOnCompletionListener(new OnCompletionListener() {			
			public void onCompletion(MediaPlayer mediaPlayer) {
				try{
					if(actreclamo6==true){
						reclamo6.setVolume(1,1);
					}
				}catch(IllegalStateException le){
					le.printStackTrace();
				}
			}
		});
		// ------------------- CIERVO -------------------
		final Button btnreclamo7 = (Button)findViewById(R.id.sonidoreclamo7);
		// Toggle for player 7, the same pattern with reclamo7 raised and btn_recl7 given the stop
		// icon.
		btnreclamo7.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {

					Button btn_recl1 = (Button)findViewById(R.id.sonidoreclamo1);
					Button btn_recl2 = (Button)findViewById(R.id.sonidoreclamo2);
					Button btn_recl3 = (Button)findViewById(R.id.sonidoreclamo3);
					Button btn_recl4 = (Button)findViewById(R.id.sonidoreclamo4);
					Button btn_recl5 = (Button)findViewById(R.id.sonidoreclamo5);
					Button btn_recl6 = (Button)findViewById(R.id.sonidoreclamo6);
					Button btn_recl7 = (Button)findViewById(R.id.sonidoreclamo7);
					Button btn_recl8 = (Button)findViewById(R.id.sonidoreclamo8); 
					if(actreclamo7!=true){
						try {

							reclamo1.setVolume(0,0);
							reclamo2.setVolume(0, 0);
							reclamo3.setVolume(0, 0);
							reclamo5.setVolume(0, 0);
							reclamo6.setVolume(0, 0);
							reclamo4.setVolume(0, 0);
							reclamo8.setVolume(0, 0);
							reclamo7.setVolume(1, 1);

							btn_recl1.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl2.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl3.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl5.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl6.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl4.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl8.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl7.setBackgroundDrawable(getResources().getDrawable(R.drawable.stop));
							actreclamo1=false;
							actreclamo2=false;
							actreclamo3=false;
							actreclamo4=false;
							actreclamo5=false;
							actreclamo6=false;
							actreclamo7=true;
							actreclamo8=false; 

						}catch(NullPointerException e){
						}
					}else{
						reclamo7.setVolume(0,0);
						btn_recl7.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
						actreclamo7=false;
					}
				} catch(NumberFormatException nfe) {
				}
			}
		});
		// Completion listener for player 7, gated on actreclamo7.
		reclamo7.setOnCompletionListener(new OnCompletionListener() {			
			public void onCompletion(MediaPlayer mediaPlayer) {
				try{
					if(actreclamo7==true){
						reclamo7.setVolume(1,1);
					}
				}catch(IllegalStateException le){
					le.printStackTrace();
				}
			}
		});
		// ------------------- CONEJO -------------------
		final Button btnreclamo8 = (Button)findViewById(R.id.sonidoreclamo8);
		// Toggle for player 8. It is the last of the eight, so the lists here mute players 1 to 7
		// and reset icons 1 to 7.
		btnreclamo8.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {

					Button btn_recl1 = (Button)findViewById(R.id.sonidoreclamo1);
					Button btn_recl2 = (Button)findViewById(R.id.sonidoreclamo2);
					Button btn_recl3 = (Button)findViewById(R.id.sonidoreclamo3);
					Button btn_recl4 = (Button)findViewById(R.id.sonidoreclamo4);
					Button btn_recl5 = (Button)findViewById(R.id.sonidoreclamo5);
					Button btn_recl6 = (Button)findViewById(R.id.sonidoreclamo6);
					Button btn_recl7 = (Button)findViewById(R.id.sonidoreclamo7);
					Button btn_recl8 = (Button)findViewById(R.id.sonidoreclamo8); 
					if(actreclamo8!=true){
						try {

							reclamo1.setVolume(0,0);
							reclamo2.setVolume(0, 0);
							reclamo3.setVolume(0, 0);
							reclamo5.setVolume(0, 0);
							reclamo6.setVolume(0, 0);
							reclamo7.setVolume(0, 0);
							reclamo4.setVolume(0, 0);
							reclamo8.setVolume(1, 1);
							btn_recl1.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl2.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl3.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl5.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl6.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl7.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl4.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
							btn_recl8.setBackgroundDrawable(getResources().getDrawable(R.drawable.stop));
							actreclamo1=false;
							actreclamo2=false;
							actreclamo3=false;
							actreclamo4=false;
							actreclamo5=false;
							actreclamo6=false;
							actreclamo7=false;
							actreclamo8=true; 

						}catch(NullPointerException e){
						}
					}else{
						reclamo8.setVolume(0,0);
						btn_recl8.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
						actreclamo8=false;
					}
				} catch(NumberFormatException nfe) {
				}
			}
		});
		// Unlike the listeners for players 4 to 7, this registration sits inside a try. Any
		// exception here, such as one from a null player, is swallowed, and onCreate goes on to
		// wire the navigation buttons.
		try{
			reclamo8.setOnCompletionListener(new OnCompletionListener() {			
				public void onCompletion(MediaPlayer mediaPlayer) {
					try{
						if(actreclamo8==true){
							reclamo8.setVolume(1,1);
						}
					}catch(IllegalStateException le){
						le.printStackTrace();
					}
				}
			}); 		
		}catch(Exception e){
		}

		// Position button: it shows a spinner, then a worker thread silences every player, clears
		// all flags and starts the position screen before dismissing the spinner.
		final Button btnposicion = (Button)findViewById(R.id.btn_posicion);
		btnposicion.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					final ProgressDialog progdialog = new ProgressDialog(Reclamos.this);
					progdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progdialog.setMessage("Cargando posición, por favor espere...");
					progdialog.show();
					// The thread is started and the click handler returns without waiting, so
					// finish below can run before, during or after the thread's work.
					new Thread(){
						@Override
						public void run(){
							try{
								// The inner try keeps a NullPointerException from a missing or
								// already nulled player from skipping the startActivity call after
								// it.
								try{
									reclamo1.setVolume(0,0);
									reclamo2.setVolume(0, 0);
									reclamo3.setVolume(0, 0);
									reclamo5.setVolume(0, 0);
									reclamo6.setVolume(0, 0);
									reclamo7.setVolume(0, 0);
									reclamo4.setVolume(0, 0);
									reclamo8.setVolume(0, 0);
									actreclamo1 = false;
									actreclamo2 = false;
									actreclamo3 = false;
									actreclamo4 = false;
									actreclamo5 = false;
									actreclamo6 = false;
									actreclamo7 = false;
									actreclamo8 = false;
								}catch(NullPointerException e) {			  
								}
								// Reclamos.this supplies the context, so the position screen is
								// launched from this activity even though the call runs on the
								// worker thread.
								Intent i= new Intent(Reclamos.this, Posicion.class);
								startActivity(i);  
							} catch(NumberFormatException nfe) {
								
							}

							// The spinner is dismissed only after startActivity has returned, so
							// it stays up while the launch is being requested.
							progdialog.dismiss();
						}
					}.start();
					// finish ends this screen at once, which leads to onDestroy releasing and
					// nulling the players. The thread's mute step may therefore find null players,
					// and the inner catch absorbs that.
					Reclamos.this.finish();
				} catch(NumberFormatException nfe) { 
					
				}
			}
		});

		// Profile button: the same sequence as the position button, ending in the profile screen.
		final Button btnperfil = (Button)findViewById(R.id.btn_perfil);  
		btnperfil.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					final ProgressDialog progdialog = new ProgressDialog(Reclamos.this);
					progdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progdialog.setMessage("Cargando perfil, por favor espere...");
					progdialog.show();
					new Thread(){
						@Override
						public void run(){
							try{
								// As with the position button, muting sits in its own try so that
								// a null player cannot stop the profile screen from being started.
								try{
									reclamo1.setVolume(0,0);
									reclamo2.setVolume(0, 0);
									reclamo3.setVolume(0, 0);
									reclamo5.setVolume(0, 0);
									reclamo6.setVolume(0, 0);
									reclamo7.setVolume(0, 0);
									reclamo4.setVolume(0, 0);
									reclamo8.setVolume(0, 0);
									actreclamo1 = false;
									actreclamo2 = false;
									actreclamo3 = false;
									actreclamo4 = false;
									actreclamo5 = false;
									actreclamo6 = false;
									actreclamo7 = false;
									actreclamo8 = false;
								}catch(NullPointerException e) {			  
								}
								Intent i= new Intent(Reclamos.this, Perfil.class);
								startActivity(i);  
							} catch(NumberFormatException nfe) {
								
							}

							progdialog.dismiss();
						}
					}.start();
					// Closing right away hands cleanup to onDestroy, which runs separately from
					// the worker thread above.
					Reclamos.this.finish();
				} catch(NumberFormatException nfe) { 
					
				}
			}
		});  

		// Unlike the position and profile buttons, this one goes to the sites screen without
		// muting the players or clearing the flags. Whichever call was audible keeps playing
		// until onDestroy releases the players.
		final Button btnsitios = (Button)findViewById(R.id.btn_sitios);
		btnsitios.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					final ProgressDialog progdialog = new ProgressDialog(Reclamos.this);
					progdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progdialog.setMessage("Cargando sitios, por favor espere...");
					progdialog.show();
					// This worker thread only starts the sites screen and dismisses the spinner;
					// it touches no player and no flag.
					new Thread(){
						@Override
						public void run(){
							try{
								Intent i= new Intent(Reclamos.this, InicioSitios.class);
								startActivity(i);  
							} catch(NumberFormatException nfe) {

							}

							progdialog.dismiss();
						}
					}.start();
					Reclamos.this.finish();
				} catch(NumberFormatException nfe) { 

				}
			}
		});  
	}


	/**
	 * Returning false reports any touch passed here as not consumed, so normal touch handling
	 * continues.
	 */
	public boolean onTouch(View v, MotionEvent event) {

		return false;
	}

	/**
	 * Back mutes every player and clears every flag, then closes the screen as usual.
	 */
	@Override
	public void onBackPressed() {
		// A null player stops the muting at that point and leaves the flags set, because they are
		// cleared only after all eight volume calls. super.onBackPressed sits outside the try and
		// still closes the screen.
		try{
			reclamo1.setVolume(0,0);
			reclamo2.setVolume(0, 0);
			reclamo3.setVolume(0, 0);
			reclamo5.setVolume(0, 0);
			reclamo6.setVolume(0, 0);
			reclamo7.setVolume(0, 0);
			reclamo4.setVolume(0, 0);
			reclamo8.setVolume(0, 0);

			actreclamo1 = false;
			actreclamo2 = false;
			actreclamo3 = false;
			actreclamo4 = false;
			actreclamo5 = false;
			actreclamo6 = false;
			actreclamo7 = false; 
			actreclamo8 = false;
		}catch(NullPointerException e) {			  
		}
		super.onBackPressed();
	}

	/**
	 * Leaving the screen by any route ends here: the players are released and set to null, and the
	 * next onCreate creates them again.
	 */
	@Override
	protected void onDestroy() {
		// super.onDestroy runs first. A null player then skips the remaining release calls, but
		// the nulling and the counter reset after the try run in every case.
		super.onDestroy();
		try{
			reclamo1.release();
			reclamo2.release();
			reclamo3.release();
			reclamo4.release();
			reclamo5.release();
			reclamo6.release();
			reclamo7.release();
			reclamo8.release();
		}catch(NullPointerException e) {
		}
		// Nulling the statics means a later access finds null rather than a released player.
		reclamo1 = reclamo2 = reclamo3 = reclamo4 = reclamo5 = reclamo6 = reclamo7 = reclamo8 = null;
		// Resetting to 0 lets the next onCreate pass its check and build eight new players. Left
		// at 1, a returning screen would wire its buttons to null players.
		contadorarranque = 0;
	}

	/**
	 * Mutes every player and clears every flag, like onBackPressed, but does not close the screen.
	 * A null player stops it at that point, with the flags left unchanged.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) { 
		try{
			reclamo1.setVolume(0,0);
			reclamo2.setVolume(0, 0);
			reclamo3.setVolume(0, 0);
			reclamo5.setVolume(0, 0);
			reclamo6.setVolume(0, 0);
			reclamo7.setVolume(0, 0);
			reclamo4.setVolume(0, 0);
			reclamo8.setVolume(0, 0);

			actreclamo1 = false;
			actreclamo2 = false;
			actreclamo3 = false;
			actreclamo4 = false;
			actreclamo5 = false;
			actreclamo6 = false;
			actreclamo7 = false; 
			actreclamo8 = false;
		}catch(NullPointerException e) {			  
		}
	}
}
