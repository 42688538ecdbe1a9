/*
 * Plays one sound at a time through one static MediaPlayer. play creates a new player for a sound
 * number and starts it. stop releases the current player, and callers call it before play so no
 * player is left running without a reference.
 */
package com.galrelix.sounds.gunsimulator;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.util.Random;

public class dzwiek {
	private static MediaPlayer mp;
	private static Random rand=new Random();
		public static void play(Context kontekst, int zasob){
			// nextInt(7) gives 0 to 6, so the +1 yields 1 to 7.
			if(zasob==0)
				zasob=rand.nextInt(7)+1;
		    // After the switch zasob holds a raw resource id instead of the sound number.
		    switch(zasob){
		    case 1: zasob=R.raw.dzwiek1; break; //dzwiek pierwszy
		    case 2: zasob=R.raw.dzwiek2;	break;
		    case 3: zasob=R.raw.dzwiek3; break;
		    case 4: zasob=R.raw.dzwiek4; break;
		    case 5: zasob=R.raw.dzwiek5;break;
		    case 6: zasob=R.raw.dzwiek6;break;
		    case 7: zasob=R.raw.dzwiek7; break;
		    case -1:zasob=R.raw.reload;break; //reload ma wartość ujemną, żeby nie kolidowała z innymi wartościami
		    }
		    	mp = MediaPlayer.create(kontekst, zasob);	
			    // setLooping is called only when looping is on, and the reload sound never loops.
			    if(CoverMeActivity.looping==true){
				    if(zasob!=R.raw.reload)
				    	mp.setLooping(true);
				    else
				    	mp.setLooping(false);
			    }
				mp.start();
		}
		public static void stop(Context kontekst){
			if (mp!=null){
				mp.stop();
				mp.release();
				mp=null;
		}
		}
		public static void looping(boolean looping){
			mp.setLooping(looping);
			Log.d("gun","wywalano looping w dzwiek.java");
		}
}
