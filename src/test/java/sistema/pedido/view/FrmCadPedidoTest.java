/*
 * Drives FrmCadPedido end to end against the test database. dados empties the tables once and
 * seeds two sections, with two drinks under BEBIDAS. Before each test, abrir opens table 3's order
 * through ControlOpenCloseWindow, which writes a cadpedidos row, and selects BEBIDAS; after each
 * test, fechar disposes the window. adicionar and excluir go through the product dialogs as a user
 * would, waiting on the order window's enabled state. The tests check the window's fields and the
 * rows written to cadpedidos, caditenspedidos and cadcliente.
 */
package sistema.pedido.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static sistema.pedido.UtilTeste.*;

import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import sistema.pedido.UtilTeste;
import sistema.pedido.control.ControlOpenCloseWindow;
import sistema.pedido.model.ItensPedido;
import sistema.pedido.model.Mesa;
import sistema.pedido.model.Pedido;
import sistema.pedido.ultil.UsuarioStatic;

public class FrmCadPedidoTest {

    private static int coca;
    private FrmCadPedido frm;

    @BeforeClass
    public static void dados() throws Exception {
        limpar();
        // executar returns the generated id, so bebidas is the new section's key, used as codsecao
        // for both products.
        int bebidas = executar("INSERT INTO cadsecao (secao) VALUES ('BEBIDAS')");
        executar("INSERT INTO cadsecao (secao) VALUES ('LANCHES')");
        // coca keeps the product's id for comparing with the product table's column 0 and with
        // caditenspedidos.fk_produto. The prices 5.00 and 7.50 are what every expected total below
        // is built from.
        coca = executar("INSERT INTO cadprod (codsecao,descricao,punit) VALUES (?,'COCA-COLA',5.00)", bebidas);
        executar("INSERT INTO cadprod (codsecao,descricao,punit) VALUES (?,'SUCO',7.50)", bebidas);
        // Opened orders must carry this attendant, as checked through atendente_pedido = 7.
        UsuarioStatic.getInstance().setId(7);
    }

    /** Opens table 3's order as the start page does, and clicks the category BEBIDAS. */
    @Before
    public void abrir() throws Exception {
        Mesa mesa = new Mesa();
        mesa.setId(3);
        mesa.setNome("MESA 3");
        frm = edt(() -> new FrmCadPedido(mesa));
        edt(() -> new ControlOpenCloseWindow(new JFrame(), frm, ControlOpenCloseWindow.CADPEDIDO));
        JTable categorias = campo("jTable4");
        // Both categories must be listed before the click; row 0 is BEBIDAS, so jTable1 then lists
        // COCA-COLA and SUCO.
        esperar(() -> categorias.getRowCount() == 2);
        edt(() -> clicar(categorias, 0));
    }

    @After
    public void fechar() throws Exception {
        // Each test gets a new window, and with it a new order row.
        edt(() -> frm.dispose());
    }

    private <T> T campo(String nome) {
        return UtilTeste.campo(frm, nome);
    }

    private String id() {
        // getId returns a String, which is passed as the id_pedido parameter.
        return this.<Pedido>campo("pedido").getId();
    }

    private JTable itens() {
        return campo("jTable3");
    }

    private String total() {
        return this.<JTextField>campo("jTextField4").getText();
    }

    private void pressionar(String texto) {
        // Looks the button up by its text in the order window's content pane; callers run this on
        // the event thread.
        botao(frm.getContentPane(), texto).doClick();
    }

    /** Clicks a product row, sets the quantity and presses the dialog's button. */
    private void adicionar(int linha, int quantidade, String texto) throws Exception {
        edt(() -> clicar(this.<JTable>campo("jTable1"), linha));
        FrmAdicionarProdutoPedido dialogo = janela(FrmAdicionarProdutoPedido.class);
        esperar(() -> dialogo.getConn() != null);
        // The order window is disabled while the dialog is open, and the wait below relies on it
        // being enabled again once the dialog closes.
        assertFalse(frm.isEnabled());
        edt(() -> {
            // Passing "Cancelar" closes the dialog without adding anything, as
            // adicionaItensSomandoOMesmoProduto checks.
            UtilTeste.<JSpinner>campo(dialogo, "jSpinner1").setValue(quantidade);
            botao(dialogo.getContentPane(), texto).doClick();
        });
        esperar(() -> frm.isEnabled());
    }

    /** Selects an item row and presses "Excluir/Editar"; with several units, removes some. */
    private void excluir(int linha, int quantidade) throws Exception {
        edt(() -> itens().setRowSelectionInterval(linha, linha));
        edt(() -> pressionar("Excluir/Editar"));
        // With quantidade 0 no dialog is expected: a row of one unit is removed at once, as the
        // first excluir in excluiUmaUnidadeAlgumasOuTodas shows.
        if (quantidade > 0) {
            FrmDeletarProdutoPedido dialogo = janela(FrmDeletarProdutoPedido.class);
            esperar(() -> dialogo.getConn() != null);
            edt(() -> {
                UtilTeste.<JSpinner>campo(dialogo, "jSpinner1").setValue(quantidade);
                botao(dialogo.getContentPane(), "OK").doClick();
            });
            esperar(() -> frm.isEnabled());
        }
    }

    @Test
    public void abreOPedidoDaMesaComAsCategoriasEOsProdutos() throws Exception {
        // Opening alone leaves an order with conclusao "A" for table 3, attendant 7 and today's
        // date.
        assertEquals("A", valor("SELECT conclusao FROM cadpedidos WHERE id_pedido = ? AND fk_mesa = 3 AND atendente_pedido = 7 AND CAST(data_pedido AS DATE) = CURRENT_DATE", id()));
        assertEquals("MESA 3", this.<JTextField>campo("jTextField2").getText());
        assertEquals("LANCHES", this.<JTable>campo("jTable4").getValueAt(1, 0));
        JTable produtos = campo("jTable1");
        assertEquals(2, produtos.getRowCount());
        // In the product table, column 0 holds the id and column 2 the description.
        assertEquals(coca, produtos.getValueAt(0, 0));
        assertEquals("COCA-COLA", produtos.getValueAt(0, 2));
    }

    @Test
    public void pedidoQueNaoSeGravaFechaAJanelaComAviso() throws Exception {
        FrmCadPedido outro = edt(() -> new FrmCadPedido(new Mesa()));
        // With cadpedidos renamed, the order can't be written. The warning is answered OK, and the
        // window must end up disposed with its connection closed. finally restores the table even
        // if the test fails, because later tests need it.
        executar("RENAME TABLE cadpedidos TO cadpedidos_fora");
        try {
            edt(() -> new ControlOpenCloseWindow(new JFrame(), outro, ControlOpenCloseWindow.CADPEDIDO));
            responder("OptionPane.okButtonText");
            esperar(() -> !outro.isDisplayable() && outro.getConn().isClosed());
        } finally {
            executar("RENAME TABLE cadpedidos_fora TO cadpedidos");
            edt(() -> outro.dispose());
        }
    }

    @Test
    public void adicionaItensSomandoOMesmoProduto() throws Exception {
        // Adding COCA-COLA a second time adds to its row instead of making a new one: 2 + 1 = 3.
        // The cancelled 4 SUCO change nothing, so the total is 3 × 5.00 + 1 × 7.50 = 22.5.
        adicionar(0, 2, "OK");
        adicionar(1, 1, "OK");
        adicionar(0, 1, "OK");
        adicionar(1, 4, "Cancelar");
        assertEquals(2, itens().getRowCount());
        assertEquals(coca, itens().getValueAt(0, 0));
        assertEquals(3, itens().getValueAt(0, 2));
        assertEquals(1, itens().getValueAt(1, 2));
        ArrayList<ItensPedido> itensPedido = campo("itensPedido");
        assertEquals(2, itensPedido.size());
        assertEquals(3, itensPedido.get(0).getQuantidade());
        assertEquals("22.5 R$", total());
    }

    @Test
    public void excluiUmaUnidadeAlgumasOuTodas() throws Exception {
        // Pressed with no item selected, which shows a message. invokeLater is used because a
        // modal dialog would keep edt from returning, so responder could never answer it from this
        // thread.
        SwingUtilities.invokeLater(() -> pressionar("Excluir/Editar"));
        responder("OptionPane.okButtonText");
        adicionar(0, 3, "OK");
        adicionar(1, 1, "OK");
        // After adding, the total is 3 × 5.00 + 7.50 = 22.5; removing the one-unit SUCO row leaves
        // 15.0.
        excluir(1, 0);
        assertEquals(1, itens().getRowCount());
        assertEquals("15.0 R$", total());
        // Removing 1 of 3 COCA-COLA leaves 2 units: 2 × 5.00 = 10.0.
        excluir(0, 1);
        assertEquals(2, itens().getValueAt(0, 2));
        assertEquals("10.0 R$", total());
        // Removing both remaining units drops the row and the order item, leaving 0.0.
        excluir(0, 2);
        assertEquals(0, itens().getRowCount());
        assertEquals(0, this.<ArrayList<ItensPedido>>campo("itensPedido").size());
        assertEquals("0.0 R$", total());
    }

    @Test
    public void cadastraEEncontraOCliente() throws Exception {
        JTextField cliente = campo("jTextField5");
        // The first pass registers the client and the second finds the same client by a partial
        // search; each must leave MARIA SOUZA in jTextField5.
        for (String passo : new String[]{"cadastrar", "pesquisar"}) {
            edt(() -> clicar(cliente, 0));
            FrmCadBuscCliente busca = janela(FrmCadBuscCliente.class);
            esperar(() -> busca.getConn() != null);
            assertFalse(frm.isEnabled());
            if (passo.equals("cadastrar")) {
                // The first Cadastrar, pressed before anything is typed, shows a message answered
                // OK; the name and phone are then filled in and Cadastrar is pressed again.
                SwingUtilities.invokeLater(() -> botao(busca.getContentPane(), "Cadastrar").doClick());
                responder("OptionPane.okButtonText");
                edt(() -> {
                    UtilTeste.<JTextField>campo(busca, "jTextField2").replaceSelection("Maria Souza");
                    UtilTeste.<JTextField>campo(busca, "jTextField3").replaceSelection("9999-0000");
                    botao(busca.getContentPane(), "Cadastrar").doClick();
                });
            } else {
                edt(() -> {
                    // The lower-case part "souz" still matches, since the search field turns it
                    // into upper case.
                    UtilTeste.<JTextField>campo(busca, "jTextField1").replaceSelection("souz");
                    botao(busca.getContentPane(), "Pesquisar").doClick();
                    UtilTeste.<JTable>campo(busca, "jTable1").setRowSelectionInterval(0, 0);
                    botao(busca.getContentPane(), "Selecionar").doClick();
                });
            }
            // Each pass ends when the order window is enabled again and the search window is
            // disposed.
            esperar(() -> frm.isEnabled() && !busca.isDisplayable());
            assertEquals("MARIA SOUZA", cliente.getText());
        }
        int id = this.<Pedido>campo("pedido").getModCliente().getId();
        assertEquals("9999-0000", valor("SELECT tel1 FROM cadcliente WHERE codcli = ? AND cliente = 'MARIA SOUZA'", id));
        // No address was typed, and endereco is expected to be SQL NULL.
        assertNull(valor("SELECT endereco FROM cadcliente WHERE codcli = ?", id));
    }

    @Test
    public void confirmaSemClienteSalvandoNaoInformado() throws Exception {
        adicionar(0, 2, "OK");
        SwingUtilities.invokeLater(() -> pressionar("Confirmar pedido"));
        // Answering No keeps the window open and the order at "A".
        responder("OptionPane.noButtonText");
        esperar(() -> frm.isShowing());
        assertEquals("A", valor("SELECT conclusao FROM cadpedidos WHERE id_pedido = ?", id()));

        SwingUtilities.invokeLater(() -> pressionar("Confirmar pedido"));
        // Yes confirms and an OK acknowledges. The row becomes "N" with cliente "Não informado"
        // and fk_cliente 0, and caditenspedidos holds the 2 COCA-COLA.
        responder("OptionPane.yesButtonText");
        responder("OptionPane.okButtonText");
        esperar(() -> !frm.isDisplayable());
        assertEquals("N Não informado 0", valor("SELECT CONCAT_WS(' ',conclusao,cliente,fk_cliente) FROM cadpedidos WHERE id_pedido = ?", id()));
        assertEquals(coca + " 2", valor("SELECT CONCAT_WS(' ',fk_produto,quantidade) FROM caditenspedidos WHERE fk_pedido = ?", id()));
        // The order window's connection is closed after the window goes.
        esperar(() -> frm.getConn().isClosed());
    }

    @Test
    public void cancelaOPedidoDeixandoC() throws Exception {
        adicionar(0, 1, "OK");
        // Pressed through edt, so this action must not open a modal dialog. The order ends at "C"
        // with no items saved.
        edt(() -> pressionar("Cancelar pedido"));
        esperar(() -> "C".equals(valor("SELECT conclusao FROM cadpedidos WHERE id_pedido = ?", id())));
        assertNull(valor("SELECT fk_produto FROM caditenspedidos WHERE fk_pedido = ?", id()));
    }

    @Test
    public void mainMostraSoOLayout() throws Exception {
        // main is called from the test thread. The frame it shows must be titled "Pedido" and have
        // no connection set.
        FrmCadPedido.main(new String[0]);
        esperar(() -> {
            for (Frame f : Frame.getFrames()) {
                if (f instanceof FrmCadPedido && f.isShowing() && f != frm) {
                    return f.getTitle().equals("Pedido") && ((FrmCadPedido) f).getConn() == null;
                }
            }
            return false;
        });
    }
}
