/*
 * The first field built creates the keyboard from its own skin and the ui.pack atlas. The asset
 * manager must already have that atlas loaded, since get does not load it. Every later field
 * reuses the same keyboard.
 */
package vpoint.gameonline.actors;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import vpoint.gameonline.MyGame;

/**
 * A scene2d TextField in the skin's default style whose on-screen keyboard is the shared
 * DefaultKeyboard, built on first use.
 */
public class TextField extends com.badlogic.gdx.scenes.scene2d.ui.TextField {

	public TextField(String text, Skin skin) {
		super(text, skin);
		if (DefaultKeyboard.instance == null) {
			DefaultKeyboard.instance = new DefaultKeyboard(skin,
					MyGame.getInstance().manager.get("data/graphics/ui.pack", TextureAtlas.class));
		}
		setOnscreenKeyboard(DefaultKeyboard.instance);
	}
}
