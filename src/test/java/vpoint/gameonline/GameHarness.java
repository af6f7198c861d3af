/*
 * Drives the game from the test thread. start builds the app. Every read or action on game state
 * goes through get or run, which post the work to the game's loop thread and block for the result.
 * waitFor polls such reads, and tap and touch replay stage input. find, region and text pick
 * actors by type, atlas region or shown text, and field reads private state by reflection for the
 * asserts.
 */
package vpoint.gameonline;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

import vpoint.gameonline.screens.AbstractScreen;
import vpoint.gameonline.screens.HomeScreen;

/**
 * Runs the game as DesktopLauncher joins it, in a headless application with a GL that accepts
 * every call, and touches the screens through their stages at 640x960 stage coordinates. What
 * the launcher prints is collected in out.
 */
public class GameHarness {
	public MyGame game;
	public final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private App app;
	private PrintStream stdout = System.out;

	static class App extends HeadlessApplication {
		App(MyGame game) {
			super(game);
		}

		/**
		 * Joins the game's loop thread for up to ten seconds and reports whether it has ended.
		 */
		boolean stopped() throws InterruptedException {
			mainLoopThread.join(10000);
			return !mainLoopThread.isAlive();
		}

		boolean running() {
			return mainLoopThread.isAlive();
		}
	}

	/** Deletes the stored preferences, as on a first launch. */
	public static void clean() {
		delete(new File(System.getProperty("user.home"), ".prefs"));
	}

	private static void delete(File f) {
		// Children are deleted first, since a directory can only be deleted once it is empty.
		// listFiles gives null for a plain or missing file, so the recursion stops there.
		File[] files = f.listFiles();
		if (files != null)
			for (File c : files)
				delete(c);
		f.delete();
	}

	public GameHarness start() {
		// Every GL call lands in this proxy. It is set before the app is built, so the game's
		// setup already uses it.
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[] { GL20.class },
				(proxy, method, args) -> {
					String name = method.getName();
					if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
						((IntBuffer) args[2]).put(0, (Integer) args[1] == GL20.GL_COMPILE_STATUS || (Integer) args[1] == GL20.GL_LINK_STATUS ? 1 : 0);
					Class<?> type = method.getReturnType();
					// glCreate and glGen calls return handle 1, and other int calls return 0.
					// Boolean calls return false, String calls an empty string and float calls 0.
					// Anything else, void included, returns null.
					return type == int.class ? (Integer) (name.startsWith("glCreate") || name.startsWith("glGen") ? 1 : 0)
							: type == boolean.class ? false : type == String.class ? "" : type == float.class ? 0f : null;
				});
		// The PrintStream flushes automatically, so each println is in out at once for output().
		System.setOut(new PrintStream(out, true));
		game = MyGame.getInstance();
		game.setAction(new DesktopLauncher());
		app = new App(game);
		waitFor(() -> game.getScreen() instanceof HomeScreen);
		return this;
	}

	/** Ends the program the way the game does, and waits for its loop to stop. */
	public boolean stop() throws Exception {
		// game.exit is posted only while the loop still runs. System.out is restored before the
		// wait, and the result tells whether the loop ended in time.
		if (app.running())
			app.postRunnable(() -> game.exit());
		System.setOut(stdout);
		return app.stopped();
	}

	/** Waits up to ten seconds for the program to end. */
	public boolean exited() throws InterruptedException {
		return app.stopped();
	}

	public boolean running() {
		return app.running();
	}

	public String output() {
		return out.toString();
	}

	public <T> T get(Supplier<T> supplier) {
		CompletableFuture<T> result = new CompletableFuture<T>();
		// The supplier runs on the loop thread, where scene2d and game state are changed. A throw,
		// or a wait longer than 30 seconds, fails the test as an AssertionError that carries the
		// cause.
		app.postRunnable(() -> {
			try {
				result.complete(supplier.get());
			} catch (Throwable t) {
				result.completeExceptionally(t);
			}
		});
		try {
			return result.get(30, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	public void run(Runnable runnable) {
		get(() -> {
			runnable.run();
			return null;
		});
	}

	public void waitFor(BooleanSupplier condition) {
		// Checks the condition on the loop thread every 20 ms for up to 30 seconds.
		long end = System.currentTimeMillis() + 30000;
		while (!get(condition::getAsBoolean)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			sleep(20);
		}
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	public AbstractScreen screen() {
		return (AbstractScreen) game.getScreen();
	}

	/**
	 * A touch at stage coordinates, through the stage's hit test as a finger would. The headless
	 * screen is 0 pixels high, so the stage reads the screen y -y as the stage y.
	 */
	public void tap(float x, float y) {
		// Down and up go in one runnable, so no frame runs between them.
		run(() -> {
			touch(x, y, 0, true);
			touch(x, y, 0, false);
		});
	}

	/** On the game's thread: a finger (pointer) put down at stage coordinates, or lifted there. */
	public void touch(float x, float y, int pointer, boolean down) {
		AbstractScreen s = screen();
		// Screen bounds are reset before each touch so the stage maps every touch onto a 640x960
		// area.
		s.getViewport().setScreenBounds(0, 0, 640, 960);
		if (down)
			s.touchDown((int) x, -(int) y, pointer, 0);
		else
			s.touchUp((int) x, -(int) y, pointer, 0);
	}

	/** Taps the middle of the first visible actor that matches, and returns it. */
	public Actor tap(Predicate<Actor> match) {
		Actor a = get(() -> find(screen().getRoot(), match));
		if (a == null)
			throw new AssertionError("nothing to tap");
		return tap(a);
	}

	public Actor tap(Actor a) {
		Vector2 v = get(() -> center(a));
		tap(v.x, v.y);
		return a;
	}

	/** The middle of an actor, in stage coordinates. */
	public static Vector2 center(Actor a) {
		return a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
	}

	public void key(int keycode) {
		run(() -> screen().keyDown(keycode));
	}

	public static Actor find(Actor actor, Predicate<Actor> match) {
		// Searches depth first, parent before children. A hidden actor hides its whole subtree, so
		// the first visible match in child order wins. A predicate that always returns false
		// visits every visible actor, as TwoPlayerTest's names helper does.
		if (!actor.isVisible())
			return null;
		if (match.test(actor))
			return actor;
		if (actor instanceof Group)
			for (Actor child : ((Group) actor).getChildren()) {
				Actor found = find(child, match);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Taps the square (x, y) of the board, as the game screens lay it out. */
	public void tapSquare(int x, int y) {
		// Squares are 64 wide from the origin (32, 170), and the tap hits the middle of the
		// square. For example, square (2, 3) is tapped at (192, 394).
		tap(32 + 64 * x + 32, 170 + 64 * y + 32);
	}

	/** An image or button drawn from the atlas region of that name, or of that name and index. */
	public static Predicate<Actor> region(String name, int index) {
		// The casts in the second check are reached only after region(name) has matched, which
		// already proves the actor shows an AtlasRegion through a TextureRegionDrawable.
		return region(name).and(a -> ((AtlasRegion) ((TextureRegionDrawable) (a instanceof Image ? ((Image) a).getDrawable()
				: ((Button) a).getStyle().up)).getRegion()).index == index);
	}

	public static Predicate<Actor> region(String name) {
		return a -> {
			Drawable d = a instanceof Image ? ((Image) a).getDrawable()
					: a instanceof Button && !(a instanceof TextButton) ? ((Button) a).getStyle().up : null;
			return d instanceof TextureRegionDrawable && ((TextureRegionDrawable) d).getRegion() instanceof AtlasRegion
					&& ((AtlasRegion) ((TextureRegionDrawable) d).getRegion()).name.equals(name);
		};
	}

	public static Predicate<Actor> text(String text) {
		return a -> a instanceof TextButton && ((TextButton) a).getText().toString().equals(text)
				|| a instanceof Label && ((Label) a).getText().toString().equals(text);
	}

	/** Waits until a label or text button with that text is on the screen. */
	public void waitForText(String text) {
		waitFor(() -> find(screen().getRoot(), text(text)) != null);
	}

	/** Waits until a captured piece of that kind stands at half size in its own tray slot. */
	public void waitForCaptured(int piece) {
		float[] slots = field(screen(), "capturePositions");
		// Matches any actor at scale 0.5 whose x lies within 1 of the slot position stored at
		// index piece.
		waitFor(() -> find(screen().getRoot(), a -> a.getScaleX() == 0.5f && Math.abs(a.getX() - slots[piece]) < 1) != null);
	}

	/** How many moves a game screen has recorded in its history. */
	public static int moves(Object screen) {
		String history = field(screen, "history");
		// History holds moves separated by spaces: a string with two entries gives 2, and a blank
		// string gives 0.
		return history.trim().isEmpty() ? 0 : history.trim().split(" ").length;
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		try {
			Class<?> c = owner.getClass();
			// Walks up from the runtime class to the first class that declares the name, so
			// private fields of a superclass are found. If no class has the field, the walk ends
			// at Object and getDeclaredField throws, which fails the test.
			while (c.getSuperclass() != null && !hasField(c, name))
				c = c.getSuperclass();
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static boolean hasField(Class<?> c, String name) {
		for (Field f : c.getDeclaredFields())
			if (f.getName().equals(name))
				return true;
		return false;
	}
}
