/*
 * One line of an order: the product id, the units asked for and the order's String id.
 * FrmAdicionarProdutoPedido keeps one item per product and adds to quantidade when the product is
 * added again.
 */
package sistema.pedido.model;

public class ItensPedido {

    private int id;
    private String fk_pedido;
    private int fk_produto;
    private int quantidade;

    public void setId(int id) {
        this.id = id;
    }

    public void setFk_pedido(String fk_pedido) {
        this.fk_pedido = fk_pedido;
    }

    public int getFk_produto() {
        return fk_produto;
    }

    public void setFk_produto(int fk_produto) {
        this.fk_produto = fk_produto;
    }

    public int getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(int quantidade) {
        this.quantidade = quantidade;
    }
}
