/*
 * Enumerates the game's screens. Each constant overrides getInstance to construct a new screen
 * object on every call, so a caller picks a screen by constant and always gets a fresh, unshared
 * instance.
 */
package vpoint.gameonline;

import vpoint.gameonline.screens.AbstractScreen;
import vpoint.gameonline.screens.HomeScreen;
import vpoint.gameonline.screens.OnePlayerScreen;
import vpoint.gameonline.screens.OptionScreen;
import vpoint.gameonline.screens.ReviewScreen;
import vpoint.gameonline.screens.SplashScreen;
import vpoint.gameonline.screens.StatisticScreen;
import vpoint.gameonline.screens.TwoPlayerScreen;

public enum GameScreen {
	SPLASH {
		@Override
		public AbstractScreen getInstance() {
			return new SplashScreen();
		}
	},
	HOME {
		@Override
		public AbstractScreen getInstance() {
			return new HomeScreen();
		}
	},
	OPTION {
		@Override
		public AbstractScreen getInstance() {
			return new OptionScreen();
		}
	},
	ONE_PLAYER {
		@Override
		public AbstractScreen getInstance() {
			return new OnePlayerScreen();
		}
	},
	TWO_PLAYER {
		@Override
		public AbstractScreen getInstance() {
			return new TwoPlayerScreen();
		}
	},
	REVIEW {
		@Override
		public AbstractScreen getInstance() {
			return new ReviewScreen();
		}
	},
	STATISTIC {
		@Override
		public AbstractScreen getInstance() {
			return new StatisticScreen();
		}
	};

	/**
	 * Nothing is cached here, so each call allocates, and the returned screen belongs to the
	 * caller to keep or dispose.
	 */
	public abstract AbstractScreen getInstance();

}
