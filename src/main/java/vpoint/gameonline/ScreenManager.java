/*
 * A lazy singleton. initialize must be given the game before the first show, since show hands each
 * screen to game.setScreen.
 */
package vpoint.gameonline;

import com.badlogic.gdx.utils.ObjectMap;

import vpoint.gameonline.screens.AbstractScreen;

/**
 * Builds the screen of each GameScreen once, keeps it and makes it the game's screen, so a later
 * show of the same constant returns the same screen.
 */
public class ScreenManager {
	private static ScreenManager instance = null;

	private MyGame game;
	private ObjectMap<GameScreen, AbstractScreen> screens = new ObjectMap<GameScreen, AbstractScreen>();

	public static ScreenManager getInstance() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	public void initialize(MyGame game) {
		this.game = game;
	}

	/**
	 * On a cache miss, the constant builds its screen and the cache keeps it, so PlayTest's second
	 * play lands on the same OnePlayerScreen object.
	 */
	public AbstractScreen show(GameScreen screen) {
		AbstractScreen s = screens.get(screen);
		if (s == null) {
			s = screen.getInstance();
			screens.put(screen, s);
		}
		game.setScreen(s);
		return s;
	}

	/**
	 * Disposes every cached screen and empties the cache, so a later show builds new ones.
	 */
	public void dispose() {
		for (AbstractScreen s : screens.values()) {
			s.dispose();
		}
		screens.clear();
	}
}
