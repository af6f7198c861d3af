package vpoint.gameonline.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Spinner that places nVertices copies of a circle texture evenly on a ring and reveals them one
 * by one, one more every speed seconds, then starts over. act advances time and sets to, the
 * number of dots shown; draw renders dots from index 0 up to it, tinted by the actor's colour.
 */
public class LoadingActor extends Actor {

	private float[] vertices;

	private float time;
	private int nVertices, from, to;
	private TextureRegion region;
	private float half;

	public static final float speed = 1f / 30f;

	@Override
	public void act(float delta) {
		super.act(delta);
		time += delta;
		// One full cycle lasts nVertices * speed seconds; subtracting keeps the leftover time
		// instead of resetting to zero.
		if (time >= nVertices * speed) {
			time -= nVertices * speed;
		}
		// Example with 12 vertices: at time 0.25, to is floor(7.5) = 7, so dots 0 to 6 are drawn.
		to = MathUtils.floor(time / speed);
		if (to > nVertices) {
			to = nVertices;
		}
	}

	public LoadingActor(float radius, int nVertices) {
		this.nVertices = nVertices;
		region = new TextureRegion(new Texture(Gdx.files.internal("circle.png")));
		region.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		half = (Math.abs(region.getRegionWidth()) / 2);
		// Adds one texture width so dots on the ring edge stay inside the actor's bounds.
		float size = 2 * radius + Math.abs(region.getRegionWidth());
		setSize(size, size);
		vertices = new float[nVertices * 2];
		for (int i = 0; i < nVertices; i++) {
			// Dot i sits at angle i*360/nVertices degrees, starting at the right and going
			// counterclockwise.
			vertices[i * 2] = MathUtils.cosDeg(i * 360f / nVertices) * radius;
			vertices[i * 2 + 1] = MathUtils.sinDeg(i * 360f / nVertices) * radius;
		}
		from = 0;
		to = nVertices;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Copies the batch colour so it can be restored after tinting the dots.
		Color c = batch.getColor().cpy();
		batch.setColor(getColor());

		float x = getX();
		float y = getY();
		float w = getWidth() / 2;
		float h = getHeight() / 2;
		for (int i = from; i < to; i++) {
			batch.draw(region, vertices[i * 2] + x - half + w, vertices[i * 2 + 1] + y - half + h);
		}
		batch.setColor(c);
	}
}
