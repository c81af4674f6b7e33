/*
 * Drives the start page end to end: it wipes the data, seeds three tables, launches the app
 * through main and reads the pending-orders grid by its field name. Each test changes an order
 * either through the UI or straight in the database, then waits through esperar until the table
 * icons held by the PedidosAndMesas singleton and the grid rows reflect it. All tests share one
 * window and one database, so each uses its own table and order id. The last test also captures
 * standard output to check the printed slip.
 */
package sistema.pedido.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sistema.pedido.UtilTeste.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import sistema.pedido.control.ImprimirComanda;
import sistema.pedido.model.Mesa;
import sistema.pedido.model.Pedido;
import sistema.pedido.ultil.PedidosAndMesas;

/**
 * The start page as main opens it, with its two pollers running for the whole class.
 */
public class FrmPaginaInicialTest {

    /**
     * Set once in abrir and shared by every test; the pending-orders grid is read from it by the
     * field name jTable1.
     */
    private static FrmPaginaInicial pagina;
    private static JTable pendentes;

    @BeforeClass
    public static void abrir() throws Exception {
        // Cleared before seeding, so the count of three tables checked later holds.
        limpar();
        executar("INSERT INTO cadmesas (nome) VALUES ('MESA A'), ('MESA B'), ('MESA C')");
        FrmPaginaInicial.main(new String[0]);
        pagina = janela(FrmPaginaInicial.class);
        pendentes = campo(pagina, "jTable1");
    }

    /**
     * Matches on the exact name and returns null when no table has it, so callers must pass a
     * seeded name.
     */
    private static Mesa mesa(String nome) {
        for (Mesa mesa : PedidosAndMesas.getInstance().getMesas()) {
            if (mesa.getNome().equals(nome)) {
                return mesa;
            }
        }
        return null;
    }

    private static String icone(String nome) {
        // The greedy pattern removes everything up to the last slash, so a description like
        // imagens/icon-red.png becomes icon-red.png; a description without a slash stays as it is.
        return ((ImageIcon) mesa(nome).getLabel().getIcon()).getDescription().replaceAll(".*/", "");
    }

    /**
     * Column 0 holds the table name and column 1 the client name; a row counts only when both
     * match.
     */
    private static boolean pendente(String mesa, String cliente) {
        for (int i = 0; i < pendentes.getRowCount(); i++) {
            if (pendentes.getValueAt(i, 0).equals(mesa) && pendentes.getValueAt(i, 1).equals(cliente)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void umBotaoPorMesaQueAbreSeuPedidoAteOCancelamento() throws Exception {
        assertEquals(3, PedidosAndMesas.getInstance().getMesas().size());
        JButton botaoMesa = mesa("MESA A").getLabel();
        assertTrue(botaoMesa.isShowing());
        // Clicking table A's button opens an order form for it, and the order is then expected in
        // the database with conclusao A.
        edt(() -> botaoMesa.doClick());
        FrmCadPedido pedido = janela(FrmCadPedido.class);
        esperar(() -> pedido.getConn() != null);
        String fkMesa = String.valueOf(mesa("MESA A").getId());
        assertEquals("A", valor("SELECT conclusao FROM cadpedidos WHERE fk_mesa = ?", fkMesa));
        esperar(() -> icone("MESA A").equals("icon-yellow.png"));

        // Cancelling the order must delete its row, so the lookup turns null and the icon goes
        // back to green.
        edt(() -> botao(pedido.getContentPane(), "Cancelar pedido").doClick());
        esperar(() -> valor("SELECT conclusao FROM cadpedidos WHERE fk_mesa = ?", fkMesa) == null);
        esperar(() -> icone("MESA A").equals("icon-green.png"));
    }

    @Test
    public void pedidoNovoEntraNaListaESaiAoSerConcluido() throws Exception {
        // Written straight to the database with status N, so the order reaches the grid and the
        // red icon without any UI action.
        executar("INSERT INTO cadpedidos (id_pedido,atendente_pedido,conclusao,fk_mesa,cliente) VALUES ('9 - novo',9,'N',?,'JOSE')", mesa("MESA B").getId());
        esperar(() -> pendente("MESA B", "JOSE") && icone("MESA B").equals("icon-red.png"));
        executar("UPDATE cadpedidos SET conclusao = 'S' WHERE id_pedido = '9 - novo'");
        esperar(() -> !pendente("MESA B", "JOSE") && icone("MESA B").equals("icon-green.png"));
        assertEquals("S", valor("SELECT conclusao FROM cadpedidos WHERE id_pedido = '9 - novo'"));
    }

    @Test
    public void imprimeAComandaDoPedidoSelecionado() throws Exception {
        // Queued with invokeLater while no row is selected, which leaves the test thread free to
        // answer the resulting option pane with its OK button.
        SwingUtilities.invokeLater(() -> botao(pagina.getContentPane(), "Imprimir comanda").doClick());
        responder("OptionPane.okButtonText");

        // The returned ints are used as keys in the inserts that follow.
        int cliente = executar("INSERT INTO cadcliente (cliente,tel1) VALUES ('ANA LIMA','3333-2222')");
        int coca = executar("INSERT INTO cadprod (codsecao,descricao,punit) VALUES (1,'COCA-COLA',5.00)");
        int suco = executar("INSERT INTO cadprod (codsecao,descricao,punit) VALUES (1,'SUCO',7.50)");
        executar("INSERT INTO caditenspedidos (fk_produto,fk_pedido,quantidade) VALUES (?,'9 - comanda',2), (?,'9 - comanda',1)", coca, suco);
        // The order is inserted after its items, so its items already exist when it appears in the
        // grid.
        executar("INSERT INTO cadpedidos (id_pedido,atendente_pedido,conclusao,fk_mesa,fk_cliente,cliente) VALUES ('9 - comanda',9,'N',?,?,'ANA LIMA')", mesa("MESA C").getId(), cliente);
        esperar(() -> pendente("MESA C", "ANA LIMA"));

        PrintStream saida = System.out;
        ByteArrayOutputStream impresso = new ByteArrayOutputStream();
        // Output is encoded as UTF-8 so that the accented text decodes intact below.
        System.setOut(new PrintStream(impresso, true, "UTF-8"));
        try {
            edt(() -> {
                for (int i = 0; i < pendentes.getRowCount(); i++) {
                    if (pendentes.getValueAt(i, 1).equals("ANA LIMA")) {
                        pendentes.setRowSelectionInterval(i, i);
                    }
                }
                botao(pagina.getContentPane(), "Imprimir comanda").doClick();
            });
            for (Pedido pedido : PedidosAndMesas.getInstance().getPedidos()) {
                if (pedido.getId().equals("9 - comanda")) {
                    new ImprimirComanda(pedido, new BigDecimal("2.50"));
                }
            }
        } finally {
            // Restored in finally so that a failure cannot leave later output captured.
            System.setOut(saida);
        }
        String comanda = impresso.toString("UTF-8");
        assertTrue(comanda, comanda.contains("<c>Cliente....: </c><b>ANA LIMA</b>"));
        assertTrue(comanda, comanda.contains("<c>Telefone...: </c><b>3333-2222</b>"));
        assertTrue(comanda, comanda.contains("<c>Endereco...: </c><b>Não informado</b>"));
        assertTrue(comanda, comanda.contains("<c>COCA-COLA              2         5.00       10.00       </c>"));
        assertTrue(comanda, comanda.contains("<c>SUCO                   1         7.50       7.50        </c>"));
        // Line totals are 2 × 5.00 = 10.00 and 1 × 7.50 = 7.50, giving 17.50.
        assertTrue(comanda, comanda.contains("<ad><c>Subtotal: 17.50</c></ad>"));
        assertTrue(comanda, comanda.contains("<ad><b>Total: 17.50</b></ad>"));
        // With the 2.50 discount, 17.50 − 2.50 = 15.00 must follow directly on the next line.
        assertTrue(comanda, comanda.contains("<ad><b>Desconto: 2.50</b></ad>\n<ad><b>Total: 15.00</b></ad>"));
    }
}
