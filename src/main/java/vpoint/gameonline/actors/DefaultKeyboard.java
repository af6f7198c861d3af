/*
 * On-screen keyboard for text fields: a table wrapping a KeyboardLayout whose typed characters go
 * to the current AbstractScreen and whose return key hides the keyboard. Showing it hides the ad
 * banner, adds it to the current screen's stage and positions it so the focused actor stays
 * visible. Hiding it brings the banner back, recenters the camera and removes the actor.
 */
package vpoint.gameonline.actors;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.OnscreenKeyboard;

import vpoint.gameonline.MyGame;
import vpoint.gameonline.actors.keyboard.KeyboardLayout;
import vpoint.gameonline.screens.AbstractScreen;

public class DefaultKeyboard extends Table implements OnscreenKeyboard {
	public static DefaultKeyboard instance = null;
	private KeyboardLayout keyboard;

	public DefaultKeyboard(Skin skin, TextureAtlas uiAtlas) {
		keyboard = new KeyboardLayout(skin) {
			@Override
			protected void onReturn() {
				DefaultKeyboard.this.show(false);
			}

			@Override
			protected void onKeyTyped(char character) {
				Screen scr = MyGame.getInstance().getScreen();
				if (scr instanceof AbstractScreen) {
					AbstractScreen as = (AbstractScreen) scr;
					as.keyTyped(character);
				}
			}
		};
		add(keyboard);
		pack();
	}

	@Override
	public void show(boolean visible) {
		MyGame game = MyGame.getInstance();
		if (visible) {
			game.showAdmobIfVisible(false);
		} else {
			game.showAdmobIfVisible(true);
		}
		if (visible) {
			final Screen scr = game.getScreen();
			if (scr instanceof AbstractScreen) {
				keyboard.reset();
				AbstractScreen as = (AbstractScreen) scr;

				// Only the first show places the keyboard; if it is already on this stage it is
				// just brought to the front.
				if (this.getStage() != as) {
					as.addActor(this);
					setX((as.getWidth() - getWidth()) / 2);
					Actor focusActor = as.getKeyboardFocus();
					Vector2 v = new Vector2();
					// Converts the focused actor's lower-left corner to stage coordinates.
					focusActor.localToStageCoordinates(v);
					// shift the camera up when the focused field would be covered by the keyboard
					if (v.y <= getPrefHeight() + 10) {
						// Example: prefHeight 300 and a field at y 100 give delta 210; the camera
						// moves down 210 and the keyboard sits at -210, so on screen the field
						// ends 10 above the keyboard's top.
						float delta = getPrefHeight() - v.y + 10;
						as.getCamera().translate(0, -delta, 0);
						setY(-delta);
					} else {
						// Starts just below the view and slides up to y 0 over 0.2 seconds.
						setY(-getPrefHeight());
						addAction(Actions.moveTo((as.getWidth() - getWidth()) / 2, 0, 0.2f));
					}
				} else {
					toFront();
				}
			}
		} else {
			final Screen scr = MyGame.getInstance().getScreen();
			if (scr instanceof AbstractScreen) {
				AbstractScreen as = (AbstractScreen) scr;
				// Recenters the camera, undoing any shift made when the keyboard was shown.
				as.getCamera().position.set(as.getWidth() / 2,as.getHeight()/2, 0);
			}
			remove();
		}
	}
}
