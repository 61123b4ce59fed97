/*
 * Stand-in for the Netgames client library: a small replacement written for this game, not the
 * real library. Connects to ServidorNetgames on PORTA of the given address.
 */
package netgames;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

public class Proxy {
	public static final int PORTA = 5417;
	private static final String INICIAR = "iniciar";
	private final OuvinteProxy ouvinte;
	private Socket socket;
	private ObjectOutputStream saida;
	private volatile String[] nomes = new String[0];

	public Proxy(OuvinteProxy ouvinte) {
		this.ouvinte = ouvinte;
	}

	public synchronized void conectar(String servidor, String nome) throws IOException {
		Socket novo = new Socket(servidor, PORTA);
		saida = new ObjectOutputStream(novo.getOutputStream());
		saida.writeObject(nome);
		saida.flush();
		ObjectInputStream entrada = new ObjectInputStream(novo.getInputStream());
		// the server answers once it has registered this player
		entrada.readBoolean();
		socket = novo;
		Thread leitor = new Thread(() -> ouvir(novo, entrada), "netgames-proxy");
		leitor.setDaemon(true);
		leitor.start();
	}

	public void desconectar() throws IOException {
		Socket atual;
		synchronized (this) {
			atual = socket;
			socket = null;
		}
		if (atual != null) {
			atual.close();
		}
	}

	public synchronized void iniciarPartida() throws IOException {
		enviar(INICIAR);
	}

	public synchronized void enviarJogada(Jogada jogada) throws IOException {
		// Serialized on its own, so the move travels with the values it has now even when the
		// caller reuses the object.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream jogadaSerializada = new ObjectOutputStream(bytes)) {
			jogadaSerializada.writeObject(jogada);
		}
		enviar(bytes.toByteArray());
	}

	/**
	 * The players' names in connection order, as the server sent them with the last match start.
	 */
	public String[] obterNomeJogadores() {
		return nomes;
	}

	private void enviar(Object mensagem) throws IOException {
		if (socket == null) {
			throw new IOException("não conectado");
		}
		saida.writeObject(mensagem);
		saida.flush();
	}

	private void ouvir(Socket conexao, ObjectInputStream entrada) {
		try {
			while (true) {
				Object mensagem = entrada.readObject();
				if (mensagem instanceof byte[]) {
					ObjectInputStream jogada = new ObjectInputStream(new ByteArrayInputStream((byte[]) mensagem));
					ouvinte.receberJogada((Jogada) jogada.readObject());
				} else {
					nomes = (String[]) entrada.readObject();
					ouvinte.tratarIniciarPartida((Integer) mensagem);
				}
			}
		} catch (IOException | ClassNotFoundException e) {
			boolean perdida;
			synchronized (this) {
				perdida = socket == conexao;
				if (perdida) {
					socket = null;
				}
			}
			if (perdida) {
				ouvinte.tratarConexaoPerdida();
			}
		}
	}
}
