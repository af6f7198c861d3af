/*
 * Loads the game's sound effects and looping background music from the game's asset manager and
 * keeps an on/off switch for each in the "setting" preferences. init must run first: it reads both
 * switches, which default to on, and fills the two maps that every play call reads. Effects play
 * only while sound is on. The music track last requested is remembered, so turning music off
 * pauses it, turning it on resumes it, and requesting another track stops it.
 */
package vpoint.gameonline;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import java.util.HashMap;

public class SoundManager {
	public enum GameSound {
		Click,
		Draw,
		Lose,
		Put,
		Quit,
		Win,
	};

	public enum GameMusic {
		Background
	};

	private boolean soundOn;
	private boolean musicOn;
	
	private HashMap<GameSound, Sound> sounds;
	private HashMap<GameMusic, Music> musics;
	public static String SETTING_PREF="setting";
	public static String KEY_SOUND="soundOn";
	public static String KEY_MUSIC="musicOn";

	public void init(MyGame game) {
		Preferences pref = Gdx.app.getPreferences(SETTING_PREF);
		soundOn = pref.getBoolean(KEY_SOUND, true);
		musicOn = pref.getBoolean(KEY_MUSIC, true);

		sounds = new HashMap<GameSound, Sound>();
		musics = new HashMap<GameMusic, Music>();

		sounds.put(GameSound.Click, game.manager.get("data/sounds/click.mp3", Sound.class));
		sounds.put(GameSound.Draw, game.manager.get("data/sounds/draw.mp3", Sound.class));
		sounds.put(GameSound.Lose, game.manager.get("data/sounds/lose.mp3", Sound.class));
		sounds.put(GameSound.Put, game.manager.get("data/sounds/put.mp3", Sound.class));
		sounds.put(GameSound.Quit, game.manager.get("data/sounds/quit.mp3", Sound.class));
		sounds.put(GameSound.Win, game.manager.get("data/sounds/win.mp3", Sound.class));

		musics.put(GameMusic.Background, game.manager.get("data/sounds/bg.mp3", Music.class));
	}
	
	public boolean isSoundOn(){
		return soundOn;
	}
	
	public boolean isMusicOn(){
		return musicOn;
	}

	public void setSoundOn(boolean soundOn) {
		// Writes and flushes only on a real change, so repeated calls with the same value don't
		// touch storage.
		if (this.soundOn != soundOn) {
			this.soundOn = soundOn;
			Preferences pref = Gdx.app.getPreferences(SETTING_PREF);
			pref.putBoolean(KEY_SOUND, soundOn);
			pref.flush();
		}
	}

	public void setMusicOn(boolean musicOn) {
		if (this.musicOn != musicOn) {
			this.musicOn = musicOn;
			Preferences pref = Gdx.app.getPreferences(SETTING_PREF);
			pref.putBoolean(KEY_MUSIC, musicOn);
			pref.flush();
			// The saved switch and the live track are kept in step: on resumes last, off pauses
			// it.
			if (this.musicOn) {
				this.resume();
			} else {
				this.pause();
			}
		}
	}

	public void play(GameSound sound) {
		if (soundOn) {
			Sound s = sounds.get(sound);
			if (s != null) {
				s.play();
			}
		}
	}
	
	Music last;
	public void pause(){
		if(last!=null){
			last.pause();
		}
	}
	public void resume(){
		if(last!=null){
			last.play();
		}
	}
	/**
	 * last is set even while music is off, so a later setMusicOn(true) can start it; if m is
	 * already playing, nothing more happens.
	 */
	public void play(GameMusic music) {
		Music m = this.musics.get(music);
		if (m != null) {
			if(last!=null && m!=last){
				last.stop();
			}
			if (!m.isPlaying()) {
				m.setLooping(true);
				last=m;
				if(musicOn)
					m.play();
			}
		}
	}
}
