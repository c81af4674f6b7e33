/*
 * Checks ControlOpenCloseWindow on real windows. A FrmTransferirMesa opened from FrmListarPedido
 * gets a connection that is closed once it is disposed; the parent's list is then rebuilt and the
 * parent keeps its own open connection. A FrmCadBuscCliente child turns what is typed into its
 * text fields to upper case.
 */
package sistema.pedido.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static sistema.pedido.UtilTeste.*;

import java.sql.Connection;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

import sistema.pedido.model.Mesa;
import sistema.pedido.model.Pedido;
import sistema.pedido.ultil.PedidosAndMesas;
import sistema.pedido.view.FrmCadBuscCliente;
import sistema.pedido.view.FrmCadPedido;
import sistema.pedido.view.FrmListarPedido;
import sistema.pedido.view.FrmTransferirMesa;

public class ControlOpenCloseWindowTest {

    @Test
    public void transferirMesaAtualizaAListaAoFecharEDevolveAConexao() throws Exception {
        FrmListarPedido listar = edt(() -> new FrmListarPedido());
        edt(() -> new ControlOpenCloseWindow(new JFrame(), listar, ControlOpenCloseWindow.LISTARPEDIDOS));
        // getConn turns non-null once the controller has given the window its connection.
        esperar(() -> listar.getConn() != null);
        JTable lista = campo(listar, "jTable1");

        Pedido pedido = new Pedido();
        Mesa mesa = new Mesa();
        mesa.setNome("MESA 9");
        pedido.setMesa(mesa);
        pedido.setAndamento("N");
        // The order goes into the shared singleton and stays there for any later test in the same
        // JVM.
        PedidosAndMesas.getInstance().getPedidos().add(pedido);
        // Zero rows: the list was built before the order was added, and it does not follow the
        // singleton by itself.
        assertEquals(0, lista.getRowCount());

        FrmTransferirMesa transferir = edt(() -> new FrmTransferirMesa());
        edt(() -> new ControlOpenCloseWindow(listar, transferir, ControlOpenCloseWindow.TRANSFERIRMESA));
        esperar(() -> transferir.getConn() != null);
        Connection conn = transferir.getConn();
        assertFalse(conn.isClosed());
        edt(() -> transferir.dispose());
        // The row appears only after the child window closes, and the child's connection must be
        // closed by then.
        esperar(() -> lista.getRowCount() == 1 && conn.isClosed());
        assertEquals("MESA 9", lista.getValueAt(0, 0));
        // The parent's connection is not the child's, so closing the child leaves it open.
        assertFalse(listar.getConn().isClosed());
    }

    @Test
    public void camposDaJanelaFilhaFicamEmMaiusculas() throws Exception {
        Pedido pedido = new Pedido();
        FrmCadBuscCliente busca = edt(() -> new FrmCadBuscCliente(pedido, new FrmCadPedido(new Mesa())));
        edt(() -> new ControlOpenCloseWindow(new JFrame(), busca, ControlOpenCloseWindow.BUSCARCADASTRARCLIENTE));
        JTextField pesquisa = campo(busca, "jTextField1");
        JTextField nomeNoPainel = campo(busca, "jTextField2");
        edt(() -> {
            // Both setText and replaceSelection are converted: "ana" followed by " lima" reads
            // "ANA LIMA". The fields are read right after edt returns, so the conversion must be
            // in place once the controller's constructor has run.
            pesquisa.replaceSelection("joão");
            nomeNoPainel.setText("ana");
            nomeNoPainel.replaceSelection(" lima");
        });
        assertEquals("JOÃO", pesquisa.getText());
        assertEquals("ANA LIMA", nomeNoPainel.getText());
    }
}
