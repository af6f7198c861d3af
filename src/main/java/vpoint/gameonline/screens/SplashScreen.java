/*
 * Shows a splash image while the asset manager loads the shared atlases, fonts, music and sounds,
 * then moves to the home screen. show() queues every asset and render() polls manager.update()
 * once per frame; when it reports the queue done, the sound system and skin are initialized from
 * the loaded assets and the home screen opens.
 */
package vpoint.gameonline.screens;

import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import vpoint.gameonline.GameScreen;

public class SplashScreen extends AbstractScreen {
    private TextureAtlas atlas;

    public SplashScreen() {
        // This atlas is built directly rather than through the manager. That way it exists before
        // the manager has loaded anything, and dispose() releases it.
        atlas = new TextureAtlas(game.resolve("data/graphics/splash.pack"));
        Image bg = new Image(atlas.findRegion("bg"));
        bg.setFillParent(true);
        addActor(bg);
    }

    @Override
    public void dispose() {
        super.dispose();
        atlas.dispose();
    }

    @Override
    public void show() {
        super.show();

        game.manager.load("data/graphics/bg.pack", TextureAtlas.class);
        game.manager.load("data/graphics/ui.pack", TextureAtlas.class);

        BitmapFontLoader.BitmapFontParameter bfp = new BitmapFontLoader.BitmapFontParameter();
        // Linear filtering keeps the fonts smooth when they are drawn scaled.
        bfp.magFilter = Texture.TextureFilter.Linear;
        bfp.minFilter = Texture.TextureFilter.Linear;
        game.manager.load("data/graphics/arial.fnt", BitmapFont.class, bfp);
        game.manager.load("data/graphics/arial-small.fnt", BitmapFont.class, bfp);
        game.manager.load("data/graphics/arial-normal.fnt", BitmapFont.class, bfp);

        game.manager.load("data/sounds/bg.mp3", Music.class);
        game.manager.load("data/sounds/click.mp3", Sound.class);
        game.manager.load("data/sounds/draw.mp3", Sound.class);
        game.manager.load("data/sounds/lose.mp3", Sound.class);
        game.manager.load("data/sounds/put.mp3", Sound.class);
        game.manager.load("data/sounds/quit.mp3", Sound.class);
        game.manager.load("data/sounds/win.mp3", Sound.class);
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        // update() loads a step at a time and returns true only once the queue is empty, so sound,
        // skin and home setup run after every queued asset is available.
        if (game.manager.update()) {
            game.sound.init(game);
            game.initSkin();
            game.show(GameScreen.HOME);
        }
    }
}
