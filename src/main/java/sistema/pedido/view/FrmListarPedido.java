/*
 * Shows one read-only row per order held in the PedidosAndMesas singleton, with the table's name,
 * the client's name and the order's andamento code. The rows are a snapshot: initVar builds them
 * once, and they change only when atualizaListaPedidos is called again. ControlOpenCloseWindowTest
 * shows this by adding an order after opening and seeing its row only after the child window
 * closes.
 */
package sistema.pedido.view;

import java.sql.Connection;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import sistema.pedido.model.Pedido;
import sistema.pedido.ultil.PedidosAndMesas;

/**
 * Lists the session's orders. ControlOpenCloseWindow refreshes it when a FrmTransferirMesa opened
 * from it closes.
 */
public class FrmListarPedido extends JFrame {

    private Connection conn;

    public Connection getConn() {
        return conn;
    }

    public FrmListarPedido() {
        initComponents();
    }

    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        jTable1 = new JTable();

        setTitle("Pedidos");

        jTable1.setModel(new DefaultTableModel(
                new Object[][]{},
                new String[]{
                    "Mesa", "Cliente", "Andamento"
                }
        ) {
            // No cell accepts edits, so the rows change only when atualizaListaPedidos rebuilds
            // them.
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }
        });
        jScrollPane1.setViewportView(jTable1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 450, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pack();
    }

    public void atualizaListaPedidos() {
        DefaultTableModel dtm = (DefaultTableModel) jTable1.getModel();
        // Dropping every row first lets repeated calls rebuild the list instead of appending
        // duplicates.
        dtm.setNumRows(0);
        // Every order in the singleton is listed, whatever its andamento, in the list's own order.
        for (Pedido pedido : PedidosAndMesas.getInstance().getPedidos()) {
            dtm.addRow(new Object[]{pedido.getMesa().getNome(), pedido.getModCliente().getNome(), pedido.getAndamento()});
        }
    }

    public void initVar(Connection conn) {
        this.conn = conn;
        // The first fill is tied to receiving the connection, so the list stays empty until
        // initVar runs.
        atualizaListaPedidos();
    }

    private JScrollPane jScrollPane1;
    private JTable jTable1;
}
