package sistema.pedido.model;

import java.util.ArrayList;

public class Pedido {

    private String id;
    private int atendente;
    /**
     * A aberto, N novo (confirmado), S concluído, C cancelado.
     */
    private String andamento;
    private ArrayList<ItensPedido> itensPedido;
    private Mesa mesa;
    /**
     * Starts as an empty client (id 0, no name), which is what an order confirmed without a client
     * saves.
     */
    private Cliente modCliente = new Cliente();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getAtendente() {
        return atendente;
    }

    public void setAtendente(int atendente) {
        this.atendente = atendente;
    }

    public String getAndamento() {
        return andamento;
    }

    public void setAndamento(String andamento) {
        this.andamento = andamento;
    }

    public ArrayList<ItensPedido> getItensPedido() {
        return itensPedido;
    }

    public void setItensPedido(ArrayList<ItensPedido> itensPedido) {
        this.itensPedido = itensPedido;
    }

    public Mesa getMesa() {
        return mesa;
    }

    public void setMesa(Mesa mesa) {
        this.mesa = mesa;
    }

    public Cliente getModCliente() {
        return modCliente;
    }

    public void setModCliente(Cliente modCliente) {
        this.modCliente = modCliente;
    }
}
