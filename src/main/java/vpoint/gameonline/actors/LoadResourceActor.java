/*
 * Actor that queues assets on the game's asset manager and calls done once all of them are loaded.
 * start queues each descriptor not yet loaded; if none needed loading, it removes the actor, calls
 * done at once and returns false. Otherwise loading advances in act, one manager update per frame,
 * so the actor must be on a stage for done to be reached.
 */
package vpoint.gameonline.actors;

import com.badlogic.gdx.scenes.scene2d.Actor;

import vpoint.gameonline.MyGame;

public class LoadResourceActor extends Actor {

	public static class ResourceDescriptor {
		String path;
		@SuppressWarnings("rawtypes")
		Class type;

		public ResourceDescriptor(String path, @SuppressWarnings("rawtypes") Class type) {
			this.path = path;
			this.type = type;
		}
	}

	private MyGame	game;

	public LoadResourceActor(MyGame game) {
		this.game = game;
	}

	public boolean start(ResourceDescriptor... descriptors) {
		boolean started = false;
		boolean load = false;
		for (ResourceDescriptor d : descriptors) {
			if (!this.game.manager.isLoaded(d.path, d.type)) {
				this.game.manager.load(d.path, d.type);
				load = true;
			}
		}
		if (!load) {
			this.remove();
			this.done();
		} else {
			started = true;
		}
		return started;
	}

	protected void done() {

	}

	@Override
	public void act(float delta) {
		super.act(delta);

		// The actor removes itself once update reports the queue finished, so done is not called
		// again on later frames.
		if (this.game.manager.update()) {
			this.remove();
			this.done();
		}
	}
}
