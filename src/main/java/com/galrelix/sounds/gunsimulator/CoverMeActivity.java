/*
 * Drives a gun-sound screen where the fire button, the reload button and, when the sensor option
 * is on, a proximity reading below 1 all go through graj. graj raises a counter, may vibrate, and
 * restarts playback through the static dzwiek player. onSharedPreferenceChanged copies preferences
 * into fields, once at creation and again on every change. The static looping flag is shared with
 * dzwiek, which reads it each time a sound starts. The proximity listener is registered in
 * onResume and removed in onPause, where playback also stops.
 */
package com.galrelix.sounds.gunsimulator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class CoverMeActivity extends Activity implements SensorEventListener,OnSharedPreferenceChangeListener {
	private Button btnUstawienia,btnFire,btnReload,btnLooping,btnStop;
	private Vibrator wibracje;
	private SensorManager mSensorManager; //czujnik zbliżeniowy
	private Sensor mProximity; //czujnik zbliżeniowy
	/**
	 * Both counters start at 0 and are only raised in graj.
	 */
	private long licznik,licznikReload; //liczniki strzałów i przeładowań
	/**
	 * Static so dzwiek.play can read it directly; a change takes effect on the next play, not on a
	 * sound already running.
	 */
	public static boolean looping=false; //czy loopowanie włączone
	private TextView txtLicznik,txtLicznikReload; 
	/**
	 * Passed as is to dzwiek.play, where 0 picks a random sound and 1 to 7 a fixed one.
	 */
	private int aktualnyDzwiek=3; //jaki dźwięk aktualnie jest ustawiony
	private SharedPreferences mPrefs; //preferencje
	public static String SHARED_PREFS_NAME = "ustawienia"; //nazwa pliku preferencji
	/** flaga czy ma wibrować */
	private boolean czyWibrowac;
	/** flaga czy ma wibrować przy przeładowywaniu */
	private boolean czyWibrowacReload;
	/** czy używać czujnika zbliżeniowego */
	private boolean czujnik;
	private int dlugoscWibracji,dlugoscWibracjiReload;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        mPrefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
        mPrefs.registerOnSharedPreferenceChangeListener(this);
        // The method ignores the key and rereads every value, so a null key works here and fills
        // the fields before any button or sensor event can use them.
        onSharedPreferenceChanged(mPrefs, null);//od razu uruchom settery by wczytać preferencje
        mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        mProximity = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        wibracje = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        btnUstawienia = findViewById(R.id.ustawienia);
        btnFire = findViewById(R.id.fire);
        btnReload = findViewById(R.id.reload);
        btnLooping = findViewById(R.id.looping);
        btnStop = findViewById(R.id.stop);
        txtLicznik = findViewById(R.id.liczenie);
        txtLicznikReload = findViewById(R.id.liczReload);
        btnStop.setVisibility(View.INVISIBLE); //domyślnie looping jest wyłączony więc ukryj przycisk
        btnLooping.setOnClickListener (new Button.OnClickListener() {
        	public void onClick(View v) {
				// The stop button is shown only while looping is on, since a fired sound then
				// repeats until stopped.
				if(looping==false){
					looping=true;
					btnStop.setVisibility(View.VISIBLE);
				}else{
					looping=false;
					btnStop.setVisibility(View.INVISIBLE);
				}
			}
    	});
        btnStop.setOnClickListener (new Button.OnClickListener() {
        	public void onClick(View v) {
        		zatrzymajDzwiek();
				
			}
    	});
        btnUstawienia.setOnClickListener (new Button.OnClickListener() {
        	public void onClick(View v) {
				zmienDzwiek();
				
			}
    	});
        btnFire.setOnClickListener(new Button.OnClickListener(){
        	public void onClick(View v) {
				graj(true);
				
			}
        });
        btnReload.setOnClickListener(new Button.OnClickListener(){
        	public void onClick(View v) {
				graj(false);
			}
        });
    }
    
    	private void zatrzymajDzwiek(){
    		dzwiek.stop(this);
    	}
		/**
		 * true means a shot, which uses the shot counter and the current sound; false means a
		 * reload, which uses its own counter and the fixed reload sound (-1). Both paths stop the
		 * previous player first, because dzwiek keeps a single static MediaPlayer and a new play
		 * would overwrite the reference to one still running.
		 */
		private void graj (boolean czyLiczyc){
    		if (czyLiczyc==true){
    			licznik++;
    			txtLicznik.setText("Shots: "+Long.toString(licznik));
    			dzwiek.stop(this);
    			dzwiek.play(this,aktualnyDzwiek);
    			if (czyWibrowac)
    				wibracje.vibrate(dlugoscWibracji);
    		}else{
    			licznikReload++;
    			txtLicznikReload.setText("Reloads: "+Long.toString(licznikReload));
    			if (czyWibrowacReload)
    				wibracje.vibrate(dlugoscWibracjiReload);
    			dzwiek.stop(this);
    			dzwiek.play(this,-1);
    			
    		}
    	}
    	

		@Override
		protected void onResume() {
			super.onResume();
			mSensorManager.registerListener(this, mProximity, SensorManager.SENSOR_DELAY_NORMAL);
		}

		@Override
		protected void onPause() {
			super.onPause();
			mSensorManager.unregisterListener(this);
			// Stopping here keeps a looping sound from going on after the screen is left.
			dzwiek.stop(this);
		}

    	private void zmienDzwiek(){
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setTitle("Sound");
    		builder.setItems(R.array.dzwieki, new DialogInterface.OnClickListener(){
    			public void onClick(DialogInterface dialog, int wybrana){
    				// wybrana is the zero-based row of R.array.dzwieki, so row 0 makes dzwiek.play
    				// choose randomly.
    				aktualnyDzwiek = wybrana;
					Log.d("cover","aktualny dzwiek to "+ Integer.toString(aktualnyDzwiek));
    			}
    		});
    		builder.show();
    	}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
			
		}
		
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			super.onCreateOptionsMenu(menu);
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.menu, menu);
			return true;
		}
		
		@Override
		public boolean onOptionsItemSelected(MenuItem element){
			// Only the settings item is handled, yet true is returned for every item.
			switch(element.getItemId()){
			case R.id.ustawieniaMenu:
				startActivity(new Intent(this, settings.class));
				Log.d("guns","case ustawienia");
				break;
			}
			return true;
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
		    Log.d("coveeeer",Float.toString(event.values[0]));
		    
			// values[0] is the proximity distance, so a reading under 1, such as 0, counts as one
			// shot per sensor event while the sensor option is on.
			if  ((event.values[0] < 1) && (czujnik==true) ){
				graj(true);
				
			}
			
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs,
				String key) {
			czujnik=prefs.getBoolean("czujnik", true);
			czyWibrowac=prefs.getBoolean("wibracje", false);
			czyWibrowacReload=prefs.getBoolean("wibracjeReload", false);
			// The lengths are stored as strings and passed to vibrate as milliseconds, 100 for
			// shots and 50 for reloads by default; a non-integer string makes parseInt throw
			// NumberFormatException.
			dlugoscWibracji=Integer.parseInt(prefs.getString("dlugoscWibracji", "100"));
			dlugoscWibracjiReload=Integer.parseInt(prefs.getString("dlugoscWibracjiReload", "50"));
			Log.d("guns", Integer.toString(dlugoscWibracji));
		}
		
		
		
}
