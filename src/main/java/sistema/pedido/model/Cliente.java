/*
 * Holds one client of the cadcliente table as plain fields with getters and setters. Pedido starts
 * with a new Cliente, so id 0 and null strings stand for an order with no client.
 * FrmCadBuscCliente fills only id and nome when it picks or registers one, leaving the other
 * fields null.
 */
package sistema.pedido.model;

public class Cliente {

    /**
     * Matches codcli, the key that cadcliente generates.
     */
    private int id;
    private String nome;
    private String endereco;
    private String numero;
    private String complemento;
    private String profissao;
    private String telefone;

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

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public String getProfissao() {
        return profissao;
    }

    public void setProfissao(String profissao) {
        this.profissao = profissao;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }
}
