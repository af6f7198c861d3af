/*
 * Each call to listener() returns a new InputListener, so every actor that adds one gets its own.
 */
package vpoint.gameonline.actors;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * Shrinks the actor while it is pressed and restores it on release.
 */
public class ScaleActorListener {
	public static InputListener listener() {
		return new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				event.getListenerActor().setScale(0.9f);
				// Returning true claims the touch, so scene2d sends this listener the matching
				// touchUp; otherwise the actor would stay at 0.9.
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				event.getListenerActor().setScale(1);
			}
		};
	}
}
