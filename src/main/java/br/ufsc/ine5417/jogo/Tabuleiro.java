package br.ufsc.ine5417.jogo;

import br.ufsc.ine5417.gui.AtorJogador;
import br.ufsc.ine5417.gui.InterfaceJogo;
import br.ufsc.ine5417.gui.PaintablePiece;

import java.util.ArrayList;

/**
 * Contains the state of the game, checks and validates moves among other things.
 * 
 *
 */
public class Tabuleiro {
	/**
	 * Indexed [x][y] on an 8x8 grid, x horizontal and y vertical. Null marks an empty square.
	 */
	private Piece[][] pieces;
	private InterfaceJogo interfaceJogo;
	private int blackLifePoints;
	private int whiteLifePoints;
	protected Jogador localPlayer;
	protected Jogador remotePlayer;
	protected String idUsuario;
	private AtorJogador atorJogador;
	/**
	 * The local move being built from clicks. An originX of -1 means no origin is selected.
	 */
	private Play nextPlay;
	private boolean running;
	
	public Tabuleiro(InterfaceJogo interfaceFrame) {
		pieces = new Piece[8][8];
		interfaceJogo = interfaceFrame;
		nextPlay = new Play(-1, -1, -1, -1);
		running = false;
	}
	
	/**
	 * Creates the local player, that is, the player that
	 * will receive input from the user using this very copy
	 * of the application.
	 * @param nomeJogador the player's name.
	 */
	public void criarJogadorLocal(String nomeJogador) {
		// Whichever player is created first becomes WHITE and moves first; the second becomes
		// BLACK.
		localPlayer = new Jogador();
		localPlayer.iniciar();
		localPlayer.setName(nomeJogador);
		if (remotePlayer != null) {
			localPlayer.setColor(Color.BLACK);
			localPlayer.setTurn(false);
		}
		else {
			localPlayer.setColor(Color.WHITE);
			localPlayer.setTurn(true);
		}
	}

	/**
	 * Creates the remote player, that is, the player 
	 * that is connected to server and will interact
	 * using the local player's interface.
	 * @param nomeJogador the remote player's name.
	 */
	public void criarJogadorRemoto(String nomeJogador) {
		// With a local player, the remote one takes the other color and turn; otherwise it is
		// created first, so it is WHITE and has the first turn. It may be created again when the
		// second start reaches this copy.
		remotePlayer = new Jogador();
		remotePlayer.iniciar();
		remotePlayer.setName(nomeJogador);
		if (localPlayer != null) {
			remotePlayer.setColor(localPlayer.getColor() == Color.WHITE ? Color.BLACK : Color.WHITE);
			remotePlayer.setTurn(!localPlayer.isTurn());
		}
		else {
			remotePlayer.setColor(Color.WHITE);
			remotePlayer.setTurn(true);
		}
	}
	
	/**
	 * Retrieves, from the interface, the player identification and
	 * server name.
	 * @return the server' name.
	 */
	public String obterDadosConexão() {
		// Stores the player id as a side effect; only the server name is returned.
		idUsuario = interfaceJogo.obterIdJogador();
		String servidor = interfaceJogo.obterIdServidor();
		return servidor;
	}
	
	/**
	 * Starts the game.
	 */
	public void startGame() {
		// Life totals are a separate pool from piece points. Each side's pieces add up to 58, but
		// each side starts with 23.
		blackLifePoints = 23;
		whiteLifePoints = 23;
		running = true;
		// Each side gets 12 pieces on squares where x + y is odd: WHITE on rows 0 to 2, BLACK on
		// rows 5 to 7. Each piece's stored position matches its array index.
		pieces[1][0] = new Piece(Color.WHITE, 7, 1, 0, "white.png");
		pieces[3][0] = new Piece(Color.WHITE, 11, 3, 0, "white.png");
		pieces[5][0] = new Piece(Color.WHITE, 11, 5, 0, "white.png");
		pieces[7][0] = new Piece(Color.WHITE, 7, 7, 0, "white.png");
		pieces[0][1] = new Piece(Color.WHITE, 3, 0, 1, "white.png");
		pieces[2][1] = new Piece(Color.WHITE, 5, 2, 1, "white.png");
		pieces[4][1] = new Piece(Color.WHITE, 5, 4, 1, "white.png");
		pieces[6][1] = new Piece(Color.WHITE, 3, 6, 1, "white.png");
		pieces[1][2] = new Piece(Color.WHITE, 1, 1, 2, "white.png");
		pieces[3][2] = new Piece(Color.WHITE, 2, 3, 2, "white.png");
		pieces[5][2] = new Piece(Color.WHITE, 2, 5, 2, "white.png");
		pieces[7][2] = new Piece(Color.WHITE, 1, 7, 2, "white.png");
		pieces[0][5] = new Piece(Color.BLACK, 1, 0, 5, "black.png");
		pieces[2][5] = new Piece(Color.BLACK, 2, 2, 5, "black.png");
		pieces[4][5] = new Piece(Color.BLACK, 2, 4, 5, "black.png");
		pieces[6][5] = new Piece(Color.BLACK, 1, 6, 5, "black.png");
		pieces[1][6] = new Piece(Color.BLACK, 3, 1, 6, "black.png");
		pieces[3][6] = new Piece(Color.BLACK, 5, 3, 6, "black.png");
		pieces[5][6] = new Piece(Color.BLACK, 5, 5, 6, "black.png");
		pieces[7][6] = new Piece(Color.BLACK, 3, 7, 6, "black.png");
		pieces[0][7] = new Piece(Color.BLACK, 7, 0, 7, "black.png");
		pieces[2][7] = new Piece(Color.BLACK, 11, 2, 7, "black.png");
		pieces[4][7] = new Piece(Color.BLACK, 11, 4, 7, "black.png");
		pieces[6][7] = new Piece(Color.BLACK, 7, 6, 7, "black.png");
		updateLifePoints();
		updateFrame();
	}
	
	/**
	 * Ends the game.
	 */
	public void terminarPartida() {
		// clear pieces
		for (int i=0; i < pieces.length; ++i)
			for (int j=0; j < pieces.length; ++j)
				pieces[i][j] = null;
		// clear points
		blackLifePoints = 0;
		whiteLifePoints = 0;
		// clear players
		localPlayer = null;
		// With both players dropped, a new game needs both players created again before clicks or
		// remote moves are handled.
		remotePlayer = null;
		running = false;
		updateLifePoints();
		updateFrame();
	}

	/**
	 * Receives a click from the GUI and processes its meaning for the game logic.
	 * @param x the horizontal position.
	 * @param y the vertical position.
	 */
	public void processClick(int x, int y) {
		// retrieve piece in the given position
		Piece selectedPiece = pieces[x][y];
		// piece is not null and piece color is the same as player local
		if (selectedPiece != null && selectedPiece.getColor() == localPlayer.getColor()) {
			// piece has been selected, so play origin is updated
			nextPlay.setOriginX(x);
			nextPlay.setOriginY(y);
		}
		else if (isOriginSelected(nextPlay)) { // origin has been selected
			// Once an origin exists, any click not on an own piece is taken as the destination,
			// whether the square is empty or holds an enemy. Clicking an own piece only replaces
			// the origin. localPlayer must be set.
			nextPlay.setDestinationX(x);
			nextPlay.setDestinationY(y);
			// only try to execute the play, since it can be invalid
			executePlay(nextPlay);
		}
	}
	
	/**
	 * Checks the turn first, then running, then validity. A turn or running failure clears the
	 * origin. An invalid move keeps it, so another destination can be tried.
	 */
	private void executePlay(Play play) {
		if (!localPlayer.isTurn()) {
			interfaceJogo.warnNotTurn();
			resetPlay();
			return;
		}
		if (!running) {
			interfaceJogo.warnNotRunning();
			resetPlay();
			return;
		}
		if (!validateMove(play, localPlayer)) {
			return;
		}
		// Order: apply the move locally, send it to the peer, flip turns, redraw, then check for
		// game end.
		move(play);
		atorJogador.enviarJogada(play);
		changeTurns();
		resetPlay();
		updateFrame();
		checkGameEnd();
	}
	
	/**
	 * Assumes validateMove accepted the play. The plain capture branches remove points without a
	 * null check because validation already required an enemy there.
	 */
	private void move(Play play) {
		Piece selectedPiece = pieces[play.getOriginX()][play.getOriginY()];
		// horizontal position is updated
		selectedPiece.setHorizontalPosition(play.getDestinationX());
		// vertical position is updated
		selectedPiece.setVerticalPosition(play.getDestinationY());
		// piece is removed from anterior position
		pieces[play.getOriginX()][play.getOriginY()] = null;
		// piece is set in new position
		pieces[play.getDestinationX()][play.getDestinationY()] = selectedPiece;
		// check if piece has gone through enemies
		if (selectedPiece.isSpecial()) {
			// Only the square right before the destination is hit, the one square where
			// validateMove allows an enemy. Example: (1,1) to (4,4) checks (3,3).
			if (Math.abs(play.getOriginY() - play.getDestinationY()) > 1) {
				// first, find out diagonal direction
				// is it left or right?
				int horizontalDirection = play.getOriginX() > play.getDestinationX() ? -1 : 1;
				// is it up or down?
				int verticalDirection = play.getOriginY() > play.getDestinationY() ? -1 : 1;
				// check possible enemy
				Piece maybeEnemy = pieces[play.getDestinationX() - horizontalDirection][play.getDestinationY() - verticalDirection];
				// found an enemy
				if (maybeEnemy != null) {
					// then it removes points
					removePoints(play.getDestinationX() - horizontalDirection, play.getDestinationY() - verticalDirection, selectedPiece.getPoints());
				}
			}
		}
		else if (selectedPiece.getColor() == Color.BLACK) {
			// BLACK advances toward y 0. A two-row jump is a capture of the square between: (2,5)
			// to (0,3) hits (1,4).
			if (play.getOriginY() - 2 == play.getDestinationY()) {
				// is piece going left?
				if (play.getOriginX() > play.getDestinationX()) {
					// then it removes points from piece to left and up
					removePoints(play.getOriginX() - 1, play.getOriginY() - 1, selectedPiece.getPoints());
				}
				else {
					// or right and up
					removePoints(play.getOriginX() + 1, play.getOriginY() - 1, selectedPiece.getPoints());
				}
			}
		}
		else {
			// WHITE advances toward y 7, with the same two-row capture rule.
			if (play.getOriginY() + 2 == play.getDestinationY()) {
				// is piece going left?
				if (play.getOriginX() > play.getDestinationX()) {
					// then it removes points from piece to left and down
					removePoints(play.getOriginX() - 1, play.getOriginY() + 1, selectedPiece.getPoints());
				}
				else {
					// or right and down
					removePoints(play.getOriginX() + 1, play.getOriginY() + 1, selectedPiece.getPoints());
				}
			}
		}
		// check if piece position is on other side of the board
		if ( (selectedPiece.getColor() == Color.WHITE &&
				selectedPiece.getVerticalPosition() == 7)  
				|| (selectedPiece.getColor() == Color.BLACK &&
						selectedPiece.getVerticalPosition() == 0)) {
			// make piece special if it has reached the other side of the board
			if (!selectedPiece.isSpecial()) {
				// Promotion comes after the capture, so this move's damage used the points from
				// before doubling.
				selectedPiece.makeSpecial();
			}
		}
	}
	
	/**
	 * Receives a valid play from other copy of game and updates its game state.
	 * @param play the play received from the network.
	 */
	public void remoteMove(Play play) {
		// Network input is range-checked here because validateMove indexes the array without
		// bounds checks. The turn flag is not consulted; the piece's color is checked against
		// remotePlayer instead.
		if (play == null || remotePlayer == null)
			return;
		if (!isInsideBoard(play.getOriginX(), play.getOriginY())
				|| !isInsideBoard(play.getDestinationX(), play.getDestinationY()))
			return;
		if (!validateMove(play, remotePlayer))
			return;
		// The play is not sent back to the peer.
		move(play);
		changeTurns();
		updateFrame();
		checkGameEnd();
	}
	
	/**
	 * Requires both squares inside the board. The checks run in this order: empty destination, a
	 * piece at the origin, owned by the player, and an exact diagonal. A zero-length move fails at
	 * the first check.
	 */
	private boolean validateMove(Play play, Jogador player) {
		Piece selectedPiece = pieces[play.getOriginX()][play.getOriginY()];
		Piece target = pieces[play.getDestinationX()][play.getDestinationY()];
		// destination is not empty
		if (target != null)
			return false;
		// no piece is selected
		if (selectedPiece == null)
			return false;
		// it is not the player_s piece
		if (player.getColor() != selectedPiece.getColor())
			return false;
		// it is not a diagonal move
		if (Math.abs(play.getOriginX() - play.getDestinationX()) != Math.abs(play.getOriginY() - play.getDestinationY()))
			return false;
		// check if it is a special piece
		if (selectedPiece.isSpecial()) {
			// A special piece moves any distance along any diagonal. Squares strictly between
			// origin and destination may hold no own piece. Only the square next to the
			// destination may hold an enemy.
			if (Math.abs(play.getOriginY() - play.getDestinationY()) != 1) {
				// check for other enemies
				// first, find out diagonal direction
				// is it left or right?
				int horizontalDirection = play.getOriginX() > play.getDestinationX() ? -1 : 1;
				// is it up or down?
				int verticalDirection = play.getOriginY() > play.getDestinationY() ? -1 : 1;
				int i = play.getOriginX() + horizontalDirection;
				int j = play.getOriginY() + verticalDirection;
				// check if the diagonal line is empty or has only one enemy
				// also, check if it has a piece of the same color
				// if any of these conditions break, it should be an invalid move
				while (i != play.getDestinationX() && j != play.getDestinationY()) {
					Piece maybePiece = pieces[i][j];
					if (maybePiece != null && maybePiece.getColor() == selectedPiece.getColor()) {
						return false;
					}
					// does it have a piece of a different color?
					if (maybePiece != null && maybePiece.getColor() != selectedPiece.getColor()) {
						// is it one tile right before the end?
						if (!(i + horizontalDirection == play.getDestinationX() &&
								j + verticalDirection == play.getDestinationY())) {
							return false;
						}
					}
					i += horizontalDirection;
					j += verticalDirection;
				}
			}
		}
		// it should not go back
		else if (selectedPiece.getColor() == Color.BLACK) {
			// first, only up
			if (play.getOriginY() - 1 != play.getDestinationY()) {
				// then, only if it eats the other piece or not
				if (play.getOriginY() - 2 != play.getDestinationY())
					return false;
				// Reached only for a two-row jump, and the jumped square must hold an opponent
				// piece. The index stays in range because the destination is inside the board.
				Piece enemy;
				// enemy is to the left
				if (play.getOriginX() > play.getDestinationX()) {
					enemy = pieces[play.getOriginX() - 1][play.getOriginY() - 1];
				}
				else { // enemy is to the right
					enemy = pieces[play.getOriginX() + 1][play.getOriginY() - 1];
				}
				// if null, then does not contain an enemy
				// also if the piece is not an enemy
				if (enemy == null|| enemy.getColor() == player.getColor())
					return false;
			}
		}
		else {
			// first, only down
						if (play.getOriginY() + 1 != play.getDestinationY()) {
							// then, only if it eats the other piece or not
							if (play.getOriginY() + 2 != play.getDestinationY())
								return false;
							// Same rule as for BLACK, mirrored for WHITE advancing toward y 7.
							Piece enemy;
							// enemy is to the left
							if (play.getOriginX() > play.getDestinationX()) {
								enemy = pieces[play.getOriginX() - 1][play.getOriginY() + 1];
							}
							else { // enemy is to the right
								enemy = pieces[play.getOriginX() + 1][play.getOriginY() + 1];
							}
							// if null, then does not contain an enemy
							// also if the piece is not an enemy
							if (enemy == null|| enemy.getColor() == player.getColor())
								return false;
						}
		}
		// after all these checks, the move should be ok
		return true;
	}
	
	/**
	 * Check if the game has ended and does whatever it is supposed to.
	 * In this case, if any of the players has its life points
	 * set to zero, the game ends.
	 */
	public void checkGameEnd() {
		// The exact-zero tests rely on removePoints clamping the totals at 0. If both totals are
		// zero, only the white branch reports.
		if (whiteLifePoints == 0 || blackLifePoints == 0) {
			// then white lost, so it should notify user
			if (whiteLifePoints == 0) {
				if (localPlayer.getColor() == Color.WHITE) {
					interfaceJogo.warnLost();
				} else {
					interfaceJogo.warnVictory();
				}
			}
			else if (blackLifePoints == 0) {
				if (localPlayer.getColor() == Color.BLACK) {
					interfaceJogo.warnLost();
				} else {
					interfaceJogo.warnVictory();
				}
			}
			// Later local moves are refused with a warning; the board is left as it is.
			running = false;
		}
	}
	
	/*
	 * Change the turns between the players.
	 */
	private void changeTurns() {
		// Both flags toggle, so they stay opposite if they started opposite. remotePlayer must
		// exist.
		localPlayer.setTurn(! localPlayer.isTurn());
		remotePlayer.setTurn(! remotePlayer.isTurn());
	}
	
	/*
	 * After every move, the play is reset and ready to receive
	 * more moves.
	 */
	private void resetPlay() {
		// Only originX is cleared because isOriginSelected looks at originX alone. The other
		// fields are overwritten on the next selection.
		nextPlay.setOriginX(-1);
	}
	
	/*
	 * Remove points from the life points of the piece.
	 */
	private void removePoints(int x, int y, int points) {
		// look for target
		Piece target = pieces[x][y];
		// calculate overflow of life
		int life = target.getPoints() - points;
		// remove points from target
		target.removePoints(points);
		// check if it has died
		if (target.getPoints() <= 0) {
			// clear that position
			pieces[x][y] = null;
			// sees what color it was
			if (target.getColor() == Color.WHITE) {
				// life is the overflow beyond the target's points, and only that overflow is taken
				// from the side's total. A 5-point piece hit for 7 gives life -2, so the total
				// drops by 2. An exact hit for 5 leaves the total unchanged.
				whiteLifePoints += life;
				// Clamped at 0 so checkGameEnd's equality test catches an overshoot.
				if (whiteLifePoints < 0)
					whiteLifePoints = 0;
			}
			else {
				blackLifePoints += life;
				if (blackLifePoints < 0)
					blackLifePoints = 0;
			}
		}
	}
	
	/*
	 * Checks whether a position lies on the board.
	 */
	private boolean isInsideBoard(int x, int y) {
		// pieces[x].length is evaluated only after x is known to be in range.
		return x >= 0 && x < pieces.length && y >= 0 && y < pieces[x].length;
	}
	
	/**
	 * An originX of -1 is the no-selection marker set by the constructor and resetPlay.
	 */
	private boolean isOriginSelected(Play play) {
		if (play.getOriginX() != -1)
			return true;
		else
			return false;
	}
	
	private void updateLifePoints() {
		interfaceJogo.updateScoreboard(blackLifePoints, whiteLifePoints);
	}
	
	/*
	 * Update the GUI with the game's updated state.
	 * The PaintablePiece entity contains only the information that
	 * is needed for the GUI to show, instead of transmiting the
	 * piece itself.
	 */
	private void updateFrame() {
		// Dead pieces are skipped even if still in the array. Building each PaintablePiece
		// restyles that piece's label.
		ArrayList<PaintablePiece> updatedPiecesList = new ArrayList<PaintablePiece>();
		for (int i=0; i<pieces.length; ++i) {
			for (int j=0; j<pieces.length; ++j) {
				if (pieces[i][j] != null) {
					if (pieces[i][j].isAlive())
						updatedPiecesList.add(new PaintablePiece(pieces[i][j], pieces[i][j].getValue()));
				}
			}
		}
		PaintablePiece[] updatedPieces = updatedPiecesList.toArray(new PaintablePiece[0]);
		interfaceJogo.updateScoreboard(blackLifePoints, whiteLifePoints);
		interfaceJogo.updatePieces(updatedPieces);
	}

	/**
	 * Sets the player network out.
	 * @param atorJogador the player where the game sends moves.
	 */
	public void setAtorJogador(AtorJogador atorJogador) {
		this.atorJogador = atorJogador;
	}
}
