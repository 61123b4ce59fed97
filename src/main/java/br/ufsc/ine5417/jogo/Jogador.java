package br.ufsc.ine5417.jogo;

/**
 * Player state. Tabuleiro gives one player the turn and the other not, then toggles both flags
 * after each accepted move, so exactly one holds the turn.
 */
public class Jogador {

	/**
	 * Nome do jogador.
	 */
	protected String nome;

	/*
	 * Símbolo do jogador.
	 */
	protected boolean simbolo;

	/**
	 * Controla a vez de jogar.
	 */
	protected boolean daVez;

	/**
	 * Controla se o jogador é vencedor.
	 */
	protected boolean vencedor;
	
	/**
	 * Represents the color the player controls.
	 */
	private Color color;
	
	/**
	 * Builds a player.
	 */
	public Jogador(String name, boolean turn, Color color) {
		nome = name;
		daVez = turn;
		this.color = color;
	}
	
	/**
	 * Leaves name and color null and all flags false until the setters run.
	 */
	public Jogador() {
		
	}
	
	/**
	 * Checks if it's the player's turn.
	 * @return true if it is the player's turn, otherwise, false.
	 */
	public boolean isTurn() {
		return daVez;
	}
	
	/**
	 * Sets the player turn to the value of parameter.
	 * @param turn if the player should start the turn.
	 */
	public void setTurn(boolean turn) {
		daVez = turn;
	}
	
	/**
	 * Retrieves the player's name.
	 * @return the name of the player.
	 */
	public String getName() {
		return nome;
	}

	/**
	 * Retrieves the color the player controls.
	 * @return the player's color.
	 */
	public Color getColor() {
		return color;
	}
	
	/**
	 * Resets the player's turn and winner state.
	 */
	public void iniciar() {
		// Name and color are kept; only the flags are cleared.
		daVez = false;
		vencedor = false;
	}
	
	/**
	 * Sets the player's name.
	 * @param idJogador Player's name.
	 */
	public void setName(String idJogador) {
		nome = idJogador;
	}
	
	public void setColor(Color color) {
		this.color = color;
	}
}
