package sistema.pedido.ultil;

/**
 * The attendant of this terminal, set by the start page from the settings.
 */
public class UsuarioStatic {

    private static final UsuarioStatic instance = new UsuarioStatic();

    private int id;
    private String nome;

    public static UsuarioStatic getInstance() {
        return instance;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }
}
