/*
 * Plays raw sound resources through a new MediaPlayer for each request, releasing each player when
 * playback completes. Both the static and instance forms catch any failure and only log it, and
 * their boolean overloads play only when the flag is true.
 */
package i_it.game.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import i_it.game.bead12.R;

public class Sound {

	MediaPlayer mediaPlayer;
	Context context;

	public Sound(Context context)
	{
		this.context = context;
	}

	public static void playSound(Context context,Integer soundResource)
	{
		try {
			// MediaPlayer.create returns null when it cannot create a player; the resulting
			// NullPointerException is caught below and only logged.
			MediaPlayer mediaPlayer = MediaPlayer.create(context, soundResource);
			mediaPlayer.setOnCompletionListener(mp -> mp.release());
			mediaPlayer.start();
		}catch (Exception e)
		{
			Log.e("show","sound problem");
		}

	}

	public void play(Integer soundResource)
	{
		try {
			// Each call overwrites the field with a new player; a player started earlier keeps
			// playing and still releases itself on completion.
			mediaPlayer = MediaPlayer.create(context, soundResource);
			mediaPlayer.setOnCompletionListener(mp -> mp.release());
			mediaPlayer.start();
		}catch (Exception e)
		{
			Log.e("show","sound problem");
		}

	}

	public static void playSound(Context context,Integer soundResource,boolean sound)
	{
		if(sound)
		{
			playSound(context,soundResource);
		}
	}

	public void play(Integer soundResource, boolean sound)
	{
		if(sound)
		{
			play(soundResource);
		}
	}

	/**
	 * Raw resource IDs for the play methods, unboxed to int when passed to MediaPlayer.create.
	 */
	public static final Integer SOUND_SELECT = R.raw.select;
	public static final Integer SOUND_DROP = R.raw.drop;
	public static final Integer SOUND_BEAT = R.raw.beat;
	public static final Integer SOUND_LOST = R.raw.lost;
	public static final Integer SOUND_NOTIFICATION = R.raw.poke;
	public static final Integer SOUND_MAGIC = R.raw.magic;
	public static final Integer SOUND_DANGER = R.raw.danger;
	public static final Integer SOUND_EMOTICON_SEND = R.raw.emoticon_send;
	public static final Integer SOUND_EMOTICON_RECEIVE = R.raw.emoticon_receive;
	public static final Integer SOUND_ML_ADDED = R.raw.ml_added;
	public static final Integer SOUND_ML_LEARNED = R.raw.ml_learned;
	public static final Integer SOUND_ML_IN_DATABASE = R.raw.ml_in_database;
	public static final Integer SOUND_ML_ALREADY_ADDED = R.raw.ml_already_added;
	public static final Integer SOUND_FROM_LEARNING = R.raw.ml_from_learning;



}
