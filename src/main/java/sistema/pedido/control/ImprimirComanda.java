/*
 * Prints a non-fiscal order receipt through the DUAL library, entirely inside the constructor. It
 * prints a header with the current user's name and an order number, loads the client's contact
 * data from cadcliente onto the order's client, then prints one fixed-width line per item using
 * price and description from cadprod, followed by subtotal, discount, total and closing banners.
 * Each database step takes its own connection from ConnectionFactory and releases it right after.
 * The order's items must already be loaded, since only getItensPedido is read.
 */
package sistema.pedido.control;

import br.com.daruma.jna.DUAL;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import sistema.pedido.model.ItensPedido;
import sistema.pedido.model.Pedido;
import sistema.pedido.ultil.UsuarioStatic;

public class ImprimirComanda {

    /**
     * Reused for the client lookup and for each item lookup; reopened and released each time.
     */
    private Connection conn;

    /**
     * pedido must have a client and desconto must not be null, since both are dereferenced below.
     */
    public ImprimirComanda(Pedido pedido, BigDecimal desconto) {
        int iRetorno = DUAL.iImprimirTexto("<c><dt></dt> - <hr></hr>          " + UsuarioStatic.getInstance().getNome() + "</c>", 0);

        iRetorno = DUAL.iImprimirTexto("<tc>-</tc>", 0);  // Imprimindo Subtitulo em MODO TRACO
        iRetorno = DUAL.iImprimirTexto("<ce><c>EXTRATO PARA SIMPLES CONFERENCIA</c></ce>", 0);
        // The order number is the hash code of the id with any minus sign dropped, so a hash of
        // -48213 prints as 48213.
        iRetorno = DUAL.iImprimirTexto("<c><dt></dt></c> <ad>Pedido: " + String.valueOf(pedido.getId().hashCode()).replaceAll("-", "") + "</ad>", 0);        // Imprimindo uma tag Data
        iRetorno = DUAL.iImprimirTexto("<tc>-</tc>", 0);  // Imprimindo Subtitulo em MODO TRACO
        iRetorno = DUAL.iImprimirTexto("<e></e>", 0);
        iRetorno = DUAL.iImprimirTexto("<tb><e>NAO E DOCUMENTO FISCAL</e></tb>", 0);        // Imprimindo Subtitulo (MODO TITULO #02)
        iRetorno = DUAL.iImprimirTexto("<e></e>", 0);

        //imprimir cliente
        ConnectionFactory connFact = new ConnectionFactory();
        conn = connFact.getConnection();
        ResultSet rs;
        try {
            // Copies each contact field of the matching client, writing "Não informado" where a
            // column is null; if no row matches, the client keeps its earlier values.
            rs = conn.createStatement().executeQuery("SELECT cliente,endereco,numero,complemento,profissao,tel1 FROM cadcliente WHERE codcli = " + pedido.getModCliente().getId());

            while (rs.next()) {
                if (rs.getString("endereco") != null) {
                    pedido.getModCliente().setEndereco(rs.getString("endereco"));
                } else {
                    pedido.getModCliente().setEndereco("Não informado");
                }
                if (rs.getString("numero") != null) {
                    pedido.getModCliente().setNumero(rs.getString("numero"));
                } else {
                    pedido.getModCliente().setNumero("Não informado");
                }
                if (rs.getString("complemento") != null) {
                    pedido.getModCliente().setComplemento(rs.getString("complemento"));
                } else {
                    pedido.getModCliente().setComplemento("Não informado");
                }
                if (rs.getString("profissao") != null) {
                    pedido.getModCliente().setProfissao(rs.getString("profissao"));
                } else {
                    pedido.getModCliente().setProfissao("Não informado");
                }
                if (rs.getString("tel1") != null) {
                    pedido.getModCliente().setTelefone(rs.getString("tel1"));
                } else {
                    pedido.getModCliente().setTelefone("Não informado");
                }
            }

        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
        } finally {
            // Released before the item loop, which opens a fresh connection for every item.
            connFact.desconnect(conn);
        }

        // The name is not read by the query above; it comes from the client already on the order.
        iRetorno = DUAL.iImprimirTexto("<c>Cliente....: </c><b>" + pedido.getModCliente().getNome() + "</b>", 0);
        iRetorno = DUAL.iImprimirTexto("<c>Telefone...: </c><b>" + pedido.getModCliente().getTelefone() + "</b>", 0);
        iRetorno = DUAL.iImprimirTexto("<c>Endereco...: </c><b>" + pedido.getModCliente().getEndereco() + "</b>", 0);
        iRetorno = DUAL.iImprimirTexto("<c>Numero.....: </c><b>" + pedido.getModCliente().getNumero() + "</b>", 0);
        iRetorno = DUAL.iImprimirTexto("<c>Referencia.: </c><b>" + pedido.getModCliente().getComplemento() + "</b>", 0);
        iRetorno = DUAL.iImprimirTexto("<c>Profissao..: </c><b>" + pedido.getModCliente().getProfissao() + "</b>", 0);

        iRetorno = DUAL.iImprimirTexto("<e></e>", 0);
        iRetorno = DUAL.iImprimirTexto("<tc>-</tc>", 0);  // Imprimindo Subtitulo em MODO TRACO

        // Column headings line up with the widths produced by verificaStringItens.
        iRetorno = DUAL.iImprimirTexto("<c>Produto                QDE       Preco      Preco Total</c>", 0);

        iRetorno = DUAL.iImprimirTexto("<tc>-</tc>", 0);  // Imprimindo Subtitulo em MODO TRACO

        double subtotal = 0;
        for (ItensPedido ip : pedido.getItensPedido()) {
            try {
                conn = connFact.getConnection();
                Statement stmt = conn.createStatement();
                // An item whose product has no row in cadprod is neither printed nor counted in
                // the subtotal.
                rs = stmt.executeQuery("SELECT punit,descricao FROM cadprod WHERE codprod = " + ip.getFk_produto());
                if (rs.next()) {
                    // Line total is unit price times quantity, e.g. 12.50 × 3 = 37.50.
                    subtotal += rs.getDouble("punit") * ip.getQuantidade();
                    iRetorno = DUAL.iImprimirTexto("<c>" + this.verificaStringItens(rs.getString("descricao"), String.valueOf(ip.getQuantidade()), String.format("%.02f", rs.getDouble("punit")), String.format("%.02f", (rs.getDouble("punit") * ip.getQuantidade()))) + "</c>", 0);
                }
            } catch (SQLException ex) {
                System.out.println(ex.getMessage());
            } finally {
                connFact.desconnect(conn);
            }
        }

        iRetorno = DUAL.iImprimirTexto("<e></e>", 0);
        iRetorno = DUAL.iImprimirTexto("<ad><c>Subtotal: " + String.format("%.02f", subtotal) + "</c></ad>", 0);
        iRetorno = DUAL.iImprimirTexto("<ad><b>Desconto: " + String.format("%.02f", desconto) + "</b></ad>", 0);
        // Total is subtotal minus discount, e.g. 37.50 − 5.00 = 32.50; nothing stops it going
        // negative, and the decimal separator follows the JVM default locale.
        iRetorno = DUAL.iImprimirTexto("<ad><b>Total: " + String.format("%.02f", subtotal - desconto.doubleValue()) + "</b></ad>", 0);

        iRetorno = DUAL.iImprimirTexto("<e></e>", 0);
        iRetorno = DUAL.iImprimirTexto("<tc>-</tc>", 0);  // Imprimindo Subtitulo em MODO TRACO
        iRetorno = DUAL.iImprimirTexto("<e><ce>VOLTE SEMPRE</ce></e>", 0);
        iRetorno = DUAL.iImprimirTexto("<e></e>", 0);
        iRetorno = DUAL.iImprimirTexto("<tb><e>NAO E DOCUMENTO FISCAL</e></tb>", 0);        // Imprimindo Subtitulo (MODO TITULO #02)

        iRetorno = DUAL.iImprimirTexto("<ce><c>*** CONTROLE INTERNO ***</c></ce>", 0);         // Centralizando o texto

        iRetorno = DUAL.iImprimirTexto("<tc>-</tc>", 0);  // Imprimindo Subtitulo em MODO TRACO
        iRetorno = DUAL.iImprimirTexto("<sl></sl><sl></sl><sl></sl><sl></sl><sl></sl><sl></sl><sl></sl><sl></sl><sn></sn>", 0);  // Saltando 8 linhas
    }

    /**
     * Fits the four values to columns of 23, 10, 11 and 14 characters and joins them. A longer
     * value keeps limit − 1 characters plus one space, so a 30-character description becomes 22
     * characters and a space; a shorter one is padded with spaces to the limit, and a value of
     * exactly the limit is kept whole with no trailing space.
     */
    private String verificaStringItens(String produto, String quantidade, String precoUnit, String precoTotal) {
        int limiteProduto = 23, limiteQuant = 10, limitePUnit = 11, limitePTotal = 14;
        int length;

        if (produto.length() > limiteProduto) {
            produto = produto.substring(0, limiteProduto - 1) + " ";
        } else {
            length = limiteProduto - produto.length();

            for (int i = 0; i < length; i++) {
                produto = produto + " ";
            }
        }

        if (quantidade.length() > limiteQuant) {
            quantidade = quantidade.substring(0, limiteQuant - 1) + " ";
        } else {
            length = limiteQuant - quantidade.length();

            for (int i = 0; i < length; i++) {
                quantidade = quantidade + " ";
            }
        }

        if (precoUnit.length() > limitePUnit) {
            precoUnit = precoUnit.substring(0, limitePUnit - 1) + " ";
        } else {
            length = limitePUnit - precoUnit.length();

            for (int i = 0; i < length; i++) {
                precoUnit = precoUnit + " ";
            }
        }

        if (precoTotal.length() > limitePTotal) {
            precoTotal = precoTotal.substring(0, limitePTotal - 1) + " ";
        } else {
            length = limitePTotal - precoTotal.length();

            // The total column is padded only to width − 2, so "37.50" gets 7 spaces and ends at
            // 12 characters; 13 or 14 characters get none.
            for (int i = 0; i < (length - 2); i++) {
                precoTotal = precoTotal + " ";
            }
        }

        return produto + quantidade + precoUnit + precoTotal;
    }
}
