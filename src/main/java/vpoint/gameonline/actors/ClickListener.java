/*
 * The sound is looked up through the MyGame singleton at each click, so the game and its
 * SoundManager must exist by the time any button is clicked.
 */
package vpoint.gameonline.actors;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

import vpoint.gameonline.MyGame;
import vpoint.gameonline.SoundManager;

/**
 * A click plays the click sound; subclasses call super.clicked for it.
 */
public class ClickListener extends com.badlogic.gdx.scenes.scene2d.utils.ClickListener {
	/**
	 * One shared instance, added to the dialog buttons.
	 */
	public static final ClickListener listener = new ClickListener();

	@Override
	public void clicked(InputEvent event, float x, float y) {
		MyGame.getInstance().sound.play(SoundManager.GameSound.Click);
	}
}
