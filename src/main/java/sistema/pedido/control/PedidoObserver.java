/*
 * Keeps a Swing table of open orders: on each notification from one of the three accepted sources
 * it clears the table model and adds a row of table name and client name for every order in the
 * shared PedidosAndMesas list whose status is "N". Missing or empty names show as "NÃO INFORMADO".
 */
package sistema.pedido.control;

import java.util.Observable;
import java.util.Observer;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import sistema.pedido.model.Pedido;
import sistema.pedido.ultil.PedidosAndMesas;
import sistema.pedido.view.FrmPaginaInicial;

public class PedidoObserver implements Observer {

    private Observable ListaPedidos;
    private DefaultTableModel dtm;
    private JTable tablePai;

    /**
     * Registers itself with the observable; the table's model must be a DefaultTableModel or the
     * cast throws ClassCastException.
     */
    public PedidoObserver(Observable ListaPedidos, JTable tablePai) {
        this.ListaPedidos = ListaPedidos;
        this.ListaPedidos.addObserver(this);
        this.tablePai = tablePai;
        dtm = (DefaultTableModel) tablePai.getModel();
    }

    @Override
    public void update(Observable o, Object arg) {
        String cliente;
        String mesa;
        // Notifications from any other observable are ignored. update runs on the thread that
        // called notifyObservers, so model changes come from that thread.
        if (o instanceof ControlThreadVerificaPedidosConcluidos || o instanceof ControlThreadVerificaPedidos || o instanceof FrmPaginaInicial.observado) {
            dtm.setNumRows(0);
            for (Pedido pedido : PedidosAndMesas.getInstance().getPedidos()) {
                if (pedido.getAndamento().equals("N")) {
                    if (pedido.getModCliente().getNome() != null && !pedido.getModCliente().getNome().equals("")) {
                        cliente = pedido.getModCliente().getNome();
                    } else {
                        cliente = "NÃO INFORMADO";
                    }

                    if (pedido.getMesa() != null) {
                        if (pedido.getMesa().getNome() != null && !pedido.getMesa().getNome().equals("")) {
                            mesa = pedido.getMesa().getNome();
                        } else {
                            mesa = "NÃO INFORMADO";
                        }
                    } else {
                        mesa = "NÃO INFORMADO";
                    }
                    dtm.addRow(new Object[]{mesa, cliente});
                }
            }
        }
    }
}
