/*
 * Scene2d image that, after each superclass constructor has sized it from its drawable, sets its
 * origin to its centre so rotation and scaling pivot there. The origin is not updated when the
 * image is resized later, and the no-argument constructor leaves it at zero because the size is
 * still zero.
 */
package vpoint.gameonline.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

public class Image extends com.badlogic.gdx.scenes.scene2d.ui.Image {

	public Image() {
		super();
		setOrigin();
	}

	public Image(Drawable drawable, Scaling scaling, int align) {
		super(drawable, scaling, align);
		setOrigin();
	}

	public Image(Drawable drawable, Scaling scaling) {
		super(drawable, scaling);
		setOrigin();
	}

	public Image(Drawable drawable) {
		super(drawable);
		setOrigin();
	}

	public Image(NinePatch patch) {
		super(patch);
		setOrigin();
	}

	public Image(Skin skin, String drawableName) {
		super(skin, drawableName);
		setOrigin();
	}

	public Image(Texture texture) {
		super(texture);
		setOrigin();
	}

	public Image(TextureRegion region) {
		super(region);
		setOrigin();
	}

	private void setOrigin() {
		setOrigin(getWidth()/2, getHeight() / 2);
	}
}
