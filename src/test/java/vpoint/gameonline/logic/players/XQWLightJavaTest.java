/*
 * Drives XQWLightJava the way its caller does. engine() starts the opening with the human as
 * Black, and then on_human_move, init_engine and generate_move are called in that order. The tests
 * check which moves are accepted and how long the search runs.
 */
package vpoint.gameonline.logic.players;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * The engine stand-in's answers on positions reached by hand from the opening.
 */
public class XQWLightJavaTest {
	private XQWLightJava engine() {
		XQWLightJava engine = new XQWLightJava();
		engine.enableSearch();
		engine.init_game(null, 'b');
		return engine;
	}

	@Test
	public void takesTheFreeHorseAndRefusesIllegalHumanMoves() {
		XQWLightJava engine = engine();
		// A two-square pawn step, a short string and a move of the engine's side are all refused.
		assertFalse(engine.on_human_move("4345"));
		assertFalse(engine.on_human_move("17"));
		assertFalse(engine.on_human_move("4948"));
		assertTrue(engine.on_human_move("4344"));
		engine.init_engine(1);
		// At depth 1 only the material after one move counts, so either of two captures passes.
		assertTrue(Arrays.asList("1710", "7770").contains(engine.generate_move()));
	}

	@Test
	public void stopsWhenItsTimeIsUpOrTheSearchIsDisabled() throws Exception {
		XQWLightJava engine = engine();
		engine.on_human_move("4344");
		engine.init_engine(20);
		engine.set_search_time(1);
		long start = System.currentTimeMillis();
		assertNotNull(engine.generate_move());
		assertTrue(System.currentTimeMillis() - start < 10000);

		engine.on_human_move("0304");
		engine.set_search_time(600);
		// Another thread turns the search off after 1.5 seconds, so the 600-second limit is not
		// what ends generate_move.
		Thread stopper = new Thread(() -> {
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
			}
			engine.disableSearch();
		});
		stopper.start();
		start = System.currentTimeMillis();
		engine.generate_move();
		assertTrue(System.currentTimeMillis() - start < 10000);
	}
}
