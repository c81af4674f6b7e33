/*
 * Builds the start window: one button per row of cadmesas, a read-only list of orders and a button
 * that prints the selected order's slip. The constructor lays out the widgets and loads the tables
 * from the database into both the panel and the PedidosAndMesas singleton. It then starts two
 * background threads that receive jTable1, and in one case jTextArea1, to keep that list current.
 * A table's button opens a FrmCadPedido for that Mesa through ControlOpenCloseWindow. Printing
 * maps the selected row back to an order by counting the session's orders whose andamento is "N".
 * main loads the attendant from the configuration before it creates the window on the event
 * thread.
 */
package sistema.pedido.view;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Observable;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

import sistema.pedido.control.ConnectionFactory;
import sistema.pedido.control.ControlOpenCloseWindow;
import sistema.pedido.control.ControlThreadVerificaPedidos;
import sistema.pedido.control.ControlThreadVerificaPedidosConcluidos;
import sistema.pedido.control.ImprimirComanda;
import sistema.pedido.model.Mesa;
import sistema.pedido.model.Pedido;
import sistema.pedido.ultil.PedidosAndMesas;
import sistema.pedido.ultil.UsuarioStatic;

/**
 * The start page: one button per table of cadmesas, the pending orders kept current by the two
 * pollers, and the order slip of the selected one.
 */
public class FrmPaginaInicial extends JFrame {

    /**
     * Set by FrmCadPedido when an order window closes.
     */
    public static boolean abrirMacaUnicaJanela = true;

    /**
     * An Observable whose notifications PedidoObserver accepts.
     */
    public static class observado extends Observable {
    }

    public FrmPaginaInicial() {

        // Must come first: carregaMesas adds buttons to jPanel1, and the threads are handed
        // jTable1 and jTextArea1, all of which are created here.
        initComponents();

        carregaMesas();
        // Both threads start while the window is being built, before main's setVisible shows it.
        new Thread(new ControlThreadVerificaPedidos(jTextArea1, jTable1)).start();
        new Thread(new ControlThreadVerificaPedidosConcluidos(jTable1)).start();
    }

    private void initComponents() {

        jPanel1 = new JPanel();
        jScrollPane1 = new JScrollPane();
        jTable1 = new JTable();
        jButton1 = new JButton();
        // Handed to ControlThreadVerificaPedidos, which keeps it.
        jTextArea1 = new JTextArea();

        // Closing this window ends the JVM, and the background threads with it.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Pedidos");

        jPanel1.setBorder(BorderFactory.createTitledBorder("MESAS"));
        jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT));

        jTable1.setModel(new DefaultTableModel(
                new Object[][]{},
                new String[]{
                    "Mesa", "Cliente"
                }
        ) {
            // Cells can't be edited, so a click only selects the row that the print button reads.
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }
        });
        jScrollPane1.setViewportView(jTable1);

        jButton1.setText("Imprimir comanda");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                    .addComponent(jButton1, GroupLayout.Alignment.TRAILING))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton1)
                .addContainerGap())
        );

        pack();
    }

    private void carregaMesas() {
        ConnectionFactory connFactory = new ConnectionFactory();
        Connection conn = connFactory.getConnection();
        try {
            // ORDER BY id_mesa sets the order of the buttons in the panel and of the Mesa objects
            // in the singleton's list.
            ResultSet rs = conn.createStatement().executeQuery("SELECT id_mesa,nome FROM cadmesas ORDER BY id_mesa");
            while (rs.next()) {
                // A new final Mesa per row lets each button's listener capture its own table.
                final Mesa mesa = new Mesa();
                mesa.setId(rs.getInt("id_mesa"));
                mesa.setNome(rs.getString("nome"));
                mesa.setLabel(new JButton(mesa.getNome()));
                mesa.getLabel().addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        // Every click builds a new FrmCadPedido for this Mesa with the start page
                        // as its parent and hands both to ControlOpenCloseWindow.
                        new ControlOpenCloseWindow(FrmPaginaInicial.this, new FrmCadPedido(mesa), ControlOpenCloseWindow.CADPEDIDO);
                    }
                });
                jPanel1.add(mesa.getLabel());
                // Each loaded Mesa is kept in the shared singleton as well as shown as a button.
                PedidosAndMesas.getInstance().getMesas().add(mesa);
            }
        } catch (SQLException ex) {
            // If the query fails partway, the tables loaded before the error stay and the rest are
            // skipped; the message only goes to standard output.
            System.out.println(ex.getMessage());
        } finally {
            // The connection is handed back both after success and after an SQLException.
            connFactory.desconnect(conn);
        }
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        int row = jTable1.getSelectedRow();
        // getSelectedRow gives -1 when no row is selected.
        if (row == -1) {
            JOptionPane.showMessageDialog(this, "Selecione um pedido", "Imprimir comanda", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // PedidoObserver lists the session's 'N' orders in this order, one row each.
        int i = 0;
        for (Pedido pedido : PedidosAndMesas.getInstance().getPedidos()) {
            // Because of &&, i counts only orders whose andamento is "N", so row is matched
            // against an order's place among those. Example: orders [N, A, N] with row 1: the
            // first N is number 0, the A is skipped, and the second N matches number 1 and is
            // printed.
            if (pedido.getAndamento().equals("N") && i++ == row) {
                new ImprimirComanda(pedido, BigDecimal.ZERO);
                // Stops at the first match; if no order matches, the click does nothing.
                return;
            }
        }
    }

    public static void main(String args[]) {
        Properties config = ConnectionFactory.getConfiguracoes();
        // Integer.parseInt throws NumberFormatException if atendente.id is missing or not a
        // number, before any window exists. FrmCadPedidoTest shows this id being stored as the
        // order's atendente_pedido.
        UsuarioStatic.getInstance().setId(Integer.parseInt(config.getProperty("atendente.id")));
        UsuarioStatic.getInstance().setNome(config.getProperty("atendente.nome"));

        // The window is built and shown on the event thread.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                new FrmPaginaInicial().setVisible(true);
            }
        });
    }

    private JButton jButton1;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JTable jTable1;
    private JTextArea jTextArea1;
}
