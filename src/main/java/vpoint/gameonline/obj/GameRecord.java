/*
 * Plain data holder for one played game: player names and times, opponent, result, colour, mode,
 * theme index, move details text and timestamp, each with a getter and setter. The integer
 * constants give the values used for opponent, colour, result and mode.
 */
package vpoint.gameonline.obj;

import java.util.Date;

public class GameRecord {
	/**
	 * Opponent value marking a two-player game.
	 */
	public static final int TWO_PLAYER = -1;

	public static final int COLOR_BLACK = 1;
	public static final int COLOR_WHITE = 0;

	public static final int RESULT_WIN = 1;
	public static final int RESULT_DRAW = 0;
	public static final int RESULT_LOSE = -1;

	public static final int MODE_PLAYING = 0;
	public static final int MODE_SETUP = 1;

	private int setupTime;

	public int getSetupTime() {
		return setupTime;
	}

	public void setSetupTime(int setupTime) {
		this.setupTime = setupTime;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	private int mode;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getOpponent() {
		return opponent;
	}

	public void setOpponent(int opponent) {
		this.opponent = opponent;
	}

	private int result;
	private int opponent;
	private String player1Name;

	/**
	 * The id is stored as a long but returned cast to int, so values above Integer.MAX_VALUE wrap;
	 * e.g. 2147483648 comes back as -2147483648.
	 */
	public int getId() {
		return (int) id;
	}

	private float playTime;
	private float player1Time;
	private float player2Time;

	public void setId(long id) {
		this.id = id;
	}

	private long id;
	private String player2Name;
	private Date time;

	public String getPlayer1Name() {
		return player1Name;
	}

	public void setPlayer1Name(String player1Name) {
		this.player1Name = player1Name;
	}

	public String getPlayer2Name() {
		return player2Name;
	}

	public void setPlayer2Name(String player2Name) {
		this.player2Name = player2Name;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	private String stepDetails;

	public String getStepDetails() {
		return stepDetails;
	}

	public void setStepDetails(String stepDetails) {
		this.stepDetails = stepDetails;
	}

	public float getPlayTime() {
		return playTime;
	}

	public void setPlayTime(float playTime) {
		this.playTime = playTime;
	}

	public float getPlayer1Time() {
		return player1Time;
	}

	public void setPlayer1Time(float player1Time) {
		this.player1Time = player1Time;
	}

	public float getPlayer2Time() {
		return player2Time;
	}

	public void setPlayer2Time(float player2Time) {
		this.player2Time = player2Time;
	}

	/**
	 * Maps the result by sign rather than exact value: any positive number reads Win, any negative
	 * Lose and zero Draw, so RESULT_WIN, RESULT_LOSE and RESULT_DRAW give the expected text.
	 */
	public String getResultString() {
		return result > 0 ? "Win" : result < 0 ? "Lose" : "Draw";
	}

	private int color;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	private int themeIndex;

	public int getThemeIndex() {
		return themeIndex;
	}

	public void setThemeIndex(int themeIndex) {
		this.themeIndex = themeIndex;
	}

}
