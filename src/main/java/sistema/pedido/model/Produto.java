/*
 * A product as the order windows use it: id links it to ItensPedido.fk_produto, nome and preco
 * fill the order table, and preco times an item's quantity builds the total.
 */
package sistema.pedido.model;

public class Produto {

    private int id;
    private String nome;
    private String categoria;
    private Double preco;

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

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public Double getPreco() {
        return preco;
    }

    public void setPreco(Double preco) {
        this.preco = preco;
    }
}
