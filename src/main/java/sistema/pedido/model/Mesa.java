package sistema.pedido.model;

import javax.swing.JButton;

public class Mesa {

    private int id;
    private String nome;
    /**
     * The table's button on the start page. The pollers set its icon from the order's status.
     */
    private JButton label;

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

    public JButton getLabel() {
        return label;
    }

    public void setLabel(JButton label) {
        this.label = label;
    }
}
