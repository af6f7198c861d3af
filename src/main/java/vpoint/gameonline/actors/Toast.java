/*
 * Shows a short message as a Label near the bottom of a stage; it fades in, stays, fades out and
 * removes itself.
 */
package vpoint.gameonline.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class Toast extends Label {
    /**
     * 创建一个新的Toast消息
     */
    public Toast(CharSequence text, Skin skin, String styleName) {
        super(text, skin, styleName);
    }

    /**
     * 根据输入参数显示一个新的Toast
     * @param stage   舞台场景
     * @param skin    Label 吐司标签皮肤
     * @param message 要显示的消息
     */
    public static void show(final Stage stage, Skin skin, String styleName, String message) {
        Toast t = new Toast(message, skin, styleName);
        //If too large reconstruct it
        if (t.getPrefWidth() > stage.getWidth() * .8f) {
            t.setWidth(stage.getWidth() * .8f);
            t.setWrap(true);
            t.setHeight(t.getPrefHeight());
            t.setPosition((stage.getWidth() - t.getWidth()) * .5f, stage.getHeight() * .1f);
        } else {
            t.setPosition((stage.getWidth() - t.getPrefWidth()) * .5f, stage.getHeight() * .1f);
        }
        // Starts fully transparent so the fade begins from nothing; the sequence lasts 0.3 + 1 +
        // 0.3 = 1.6 s before the label leaves the stage.
        t.getColor().a = 0;
        t.addAction(Actions.sequence(Actions.fadeIn(.3f), Actions.delay(1f), Actions.fadeOut(.3f), Actions.removeActor()));
        // Not touchable, so taps pass through to the actors below.
        t.setTouchable(Touchable.disabled);
        stage.addActor(t);
    }

    /**
     * 使用默认样式显示一个吐司
     *
     * @param stage 显示的舞台
     * @param skin  显示的皮肤
     * @param message    显示的消息
     */
    public static void show(final Stage stage, final Skin skin, final String message) {
        // Posts the work to the render thread with postRunnable and uses the skin's "toast" label
        // style, so this overload can be called from other threads.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                show(stage, skin, "toast", message);
            }
        });
    }
}
