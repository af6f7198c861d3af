/*
 * A full-screen scene2d overlay that draws a shadow behind an ad image, with a close button on the
 * image's top-right corner. It fades in on show and fades out on dismiss, and the fade-out ends by
 * removing the overlay from the stage. The close button dismisses, and tapping the image dismisses
 * and then calls clickAds. Subclasses override both hooks to react.
 */
package vpoint.ads;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import vpoint.ads.obj.Ads;

public class DialogImage extends Group {
	/** Seconds the dialog takes to fade in or out. */
	static final float FADE_TIME = 0.3f;

	private Group content;
	private Image img;
	private Button btnClose;
	private Ads ad;
	private Drawable shadow;

	public DialogImage(ButtonStyle close, Drawable shadow) {
		this.shadow = shadow;
		btnClose = new Button(close);
		btnClose.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				dismiss(ad);
			}
		});
		img = new Image();
		img.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				dismiss(ad);
				clickAds(ad);
			}
		});
		content = new Group();
		content.addActor(img);
		content.addActor(btnClose);
		addActor(content);
		addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Debug.log("click");
			}
		});
	}
	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// the dialog swallows touches that miss its children
		Actor actor = super.hit(x, y, touchable);
		if(actor != null)
			return actor;
		return this;
	}
	
	protected void clickAds(Ads ad) {
	}

	protected void dismiss(Ads ad) {
		content.addAction(Actions.sequence(Actions.fadeOut(FADE_TIME),
				Actions.removeActor(this)));
	}

	/**
	 * Keeps the image's natural size unless a side exceeds 90% of the stage, then scales it to fit
	 * with its aspect ratio kept. For example, 1000×500 on an 800×600 stage: 1.33 < 2, so w = 720
	 * and h = 360. A null drawable does nothing.
	 */
	public void show(Stage stage, Ads ad, Drawable drawable) {
		if (drawable != null) {
			img.setDrawable(drawable);
			float width = drawable.getMinWidth();
			float height = drawable.getMinHeight();
			float maxWidth = stage.getWidth();
			float maxHeight = stage.getHeight();
			float w = 0;
			float h = 0;
			if (width > 0.9f * maxWidth || height > 0.9f * maxHeight) {
				if (maxWidth / maxHeight > width / height) {
					h = (int) (maxHeight * 0.9f);
					w = (int) (width * h / height);
				} else {
					w = (int) (maxWidth * 0.9f);
					h = (int) (w * height / width);
				}
			} else {
				w = width;
				h = height;
			}
			setSize(stage.getWidth(), stage.getHeight());
			content.setSize(stage.getWidth(), stage.getHeight());
			img.setSize(w, h);
			img.setPosition((getWidth() - w) / 2,
					(getHeight() - h) / 2);
			// Centres the close button on the image's top-right corner.
			btnClose.setPosition(img.getRight() - btnClose.getWidth() / 2,
					img.getTop() - btnClose.getHeight() / 2);
			this.ad = ad;
			stage.addActor(this);
			// Cancels a pending fade-out, whose last step would remove the reopened dialog, and
			// restarts alpha at 0.
			content.clearActions();
			content.getColor().a = 0;
			content.addAction(Actions.fadeIn(FADE_TIME));
		}
	}

	/**
	 * The shadow is drawn with a white tint and without parentAlpha, so it appears at once while
	 * only content fades.
	 */
	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color old = batch.getColor();
		batch.setColor(Color.WHITE);
		shadow.draw(batch, getX(), getY(), getWidth(), getHeight());
		batch.setColor(old);
		super.draw(batch, parentAlpha);
	}
}
