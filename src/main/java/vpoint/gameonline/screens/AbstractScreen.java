/*
 * Shared base for screens: each is both a scene2d Stage and a libGDX Screen. show makes it the
 * input processor and catches the back key, render clears to white then acts and draws, and Escape
 * or Back that no actor handled goes to onBackKeyPress. Layout values come from MyGame, keyed by
 * screen class and actor name.
 */
package vpoint.gameonline.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.Viewport;

import vpoint.gameonline.MyGame;

public abstract class AbstractScreen extends Stage implements Screen {

	private AbstractScreen backScreen = null;
	protected MyGame game = MyGame.getInstance();

	/**
	 * Exits only when no back screen is set; with one set, the base does nothing and subclasses
	 * override.
	 */
	protected void onBackKeyPress() {
		if (backScreen == null) {
			game.exit();
		}
	}

	public AbstractScreen() {
		this(MyGame.getInstance().viewport);
	}

	public AbstractScreen(Viewport port) {
		super(port);
	}

	public AbstractScreen setBackScreen(AbstractScreen backScreen) {
		this.backScreen = backScreen;
		return this;
	}

	/**
	 * Actors get the key first; only if none handled it do Escape and Back trigger onBackKeyPress,
	 * and the key is then reported handled.
	 */
	public boolean keyDown(int keyCode) {
		boolean result = super.keyDown(keyCode);
		if (!result) {
			if (keyCode == Input.Keys.ESCAPE || keyCode == Input.Keys.BACK) {
				onBackKeyPress();
				result = true;
			}
		}
		return result;
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		act(delta);
		draw();
	}

	@Override
	public void resize(int width, int height) {
		getViewport().update(width, height, true);
	}

	@Override
	public void show() {
		Gdx.input.setCatchBackKey(true);
		Gdx.input.setInputProcessor(this);
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
	}

	/**
	 * Taken from the runtime subclass, so HomeScreen looks up its dimensions under HomeScreen.
	 */
	private String className = getClass().getSimpleName();

	public float getDimen(String name) {
		return game.getDimen(className, name);
	}

	/**
	 * Reads <name>_x and <name>_y for this screen; unnamed actors are left where they are.
	 */
	public void setPosition(Actor actor) {
		String name = actor.getName();
		if (name != null) {
			actor.setPosition(
					getDimen(name + "_x"),
					getDimen(name + "_y"));
		}
	}

	public void setSize(Actor actor) {
		String name = actor.getName();
		if (name != null) {
			actor.setSize(
					getDimen(name + "_width"),
					getDimen(name + "_height"));
		}
	}

	public boolean isActive() {
		return game.getScreen() == this;
	}
}
