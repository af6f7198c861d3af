/*
 * Draws a square board of alternating cells from two texture regions and places piece actors on
 * the squares drawn with the black region, which are numbered from 1. The cell size is the
 * absolute width of the black region, and board size times cell size sets the actor's size
 * whenever either changes. getBoardCoord and getPositionForSquare share one numbering: each row
 * holds boardSize/2 squares numbered from the right edge, and coordToSquare inverts it.
 */
package vpoint.gameonline.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class CheckerBoard extends Group {
	private TextureRegion regBlackBoard, regWhiteBoard;
	private float cellSize;
	float[] tmp = new float[2];
	private int boardSize;

	public CheckerBoard(TextureRegion regBlackBoard, TextureRegion regWhiteBoard, int boardSize) {
		super();
		this.boardSize = boardSize;
		setRegion(regBlackBoard, regWhiteBoard);
	}

	public void setRegion(TextureRegion regBlackBoard, TextureRegion regWhiteBoard) {
		this.regBlackBoard = regBlackBoard;
		this.regWhiteBoard = regWhiteBoard;
		// Math.abs because a flipped region reports a negative width.
		this.cellSize = Math.abs(regBlackBoard.getRegionWidth());
		setSize(boardSize * cellSize, boardSize * cellSize);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		float size = cellSize;
		float xoffset = getX();
		float yoffset = getY();

		for (int x = 0; x < boardSize; x++) {
			for (int y = 0; y < boardSize; y++) {
				// Cells whose column plus row is even use the black region; every numbered square
				// lands on one of these.
				if ((x + y) % 2 == 0) {
					batch.draw(regBlackBoard, x * size + xoffset, y * size + yoffset);
				} else {
					batch.draw(regWhiteBoard, x * size + xoffset, y * size + yoffset);
				}
			}
		}
		super.draw(batch, parentAlpha);
	}

	public void setBoardSize(int boardSize) {
		this.boardSize = boardSize;
		setSize(boardSize * cellSize, boardSize * cellSize);
	}

	public void addPiece(Actor pieceView, int index) {
		getPositionForSquare(index, tmp);
		pieceView.setPosition(tmp[0], tmp[1]);
		addActor(pieceView);
	}

	/**
	 * Converts a 1-based playable square number into board coordinates
	 * (column in coord[0], row in coord[1]).
	 */
	public void getBoardCoord(int index, int[] coord) {
		// Example with boardSize 8: square 1 gives index 0, r 0, row 0, x 1, mirrored to column 6;
		// square 5 gives index 4, r 4, row 1, x 0, mirrored to column 7.
		index = index - 1;
		int x, y;
		int r = index % boardSize;
		y = index / (boardSize / 2);
		if (r < boardSize / 2) {
			x = r * 2 + 1;
		} else {
			x = (r - boardSize / 2) * 2;
		}
		// Mirrors the column, so numbering runs from the right edge of each row.
		x = boardSize - 1 - x;

		coord[0] = x;
		coord[1] = y;
	}

	public void getPositionForSquare(int index, float[] pos) {
		int x, y;
		index = index - 1;
		int r = index % boardSize;
		y = index / (boardSize / 2);
		if (r < boardSize / 2) {
			x = r * 2 + 1;
		} else {
			x = (r - boardSize / 2) * 2;
		}
		// Same mapping as getBoardCoord, scaled by cellSize into the board's local coordinates,
		// which addPiece uses because pieces are its children.
		pos[0] = (boardSize - 1 - x) * cellSize;
		pos[1] = y * cellSize;
	}

	public double getCellSize() {
		return cellSize;
	}
	
	
	public int coordToSquare(int[]boardCoord){
		// With boardSize 8, (6,0) gives 4*0+4-3 = 1 and (7,1) gives 4+4-3 = 5; x/2 absorbs the
		// one-column shift between rows.
		return (boardSize/2)*boardCoord[1]+ boardSize/2- boardCoord[0]/2;
	}
}
