/*
 * Quantity dialog for one product of an order kept in memory. The caller hands over the product,
 * the order, the list of products shown, the order's table and the total field. OK merges the
 * quantity into the order's items, appends to the list and the table or updates the existing row,
 * then rewrites the total and closes. A product already in the order grows its item's quantity
 * instead of adding a second item, so each product id appears once.
 */
package sistema.pedido.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.text.ParseException;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.DefaultTableModel;

import sistema.pedido.model.ItensPedido;
import sistema.pedido.model.Pedido;
import sistema.pedido.model.Produto;

/**
 * Asks how many units of a product go into the order. Nothing is saved here: FrmCadPedido saves
 * the items on confirm.
 */
public class FrmAdicionarProdutoPedido extends JFrame {

    private Connection conn;
    private final Produto prod;
    private final Pedido pedido;
    /**
     * Source of prices for the total; a product is appended when its first item is created, so the
     * two lists stay matched.
     */
    private final ArrayList<Produto> produtos;
    /**
     * The order table: column 0 holds the product id as an Integer and column 2 the quantity.
     */
    private final JTable jTable3;
    private final JTextField jTextField4;

    public Connection getConn() {
        return conn;
    }

    /**
     * initComponents runs first because jLabel2 must exist before the product name is written into
     * it.
     */
    public FrmAdicionarProdutoPedido(Produto prod, Pedido pedido, ArrayList<Produto> produtos, JTable jTable3, JTextField jTextField4) {

        initComponents();

        this.prod = prod;
        this.pedido = pedido;
        this.produtos = produtos;
        this.jTable3 = jTable3;
        this.jTextField4 = jTextField4;
        jLabel2.setText(prod.getNome());
    }

    private void initComponents() {

        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jSpinner1 = new JSpinner();
        jButton1 = new JButton();
        jButton2 = new JButton();

        setTitle("Adicionar produto");

        jLabel1.setText("Quantidade de");

        // Starts at 1 with minimum 1, no maximum and step 1, so a quantity is always at least 1.
        jSpinner1.setModel(new SpinnerNumberModel(1, 1, null, 1));

        jButton1.setText("OK");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton2.setText("Cancelar");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jSpinner1)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jButton2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton1)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSpinner1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton1)
                    .addComponent(jButton2))
                .addContainerGap())
        );

        pack();
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        try {
            // Pushes text typed in the spinner into its value, so a number typed without pressing
            // Enter still counts.
            jSpinner1.commitEdit();
        } catch (ParseException ex) {
            // Keeps the last valid value.
        }
        int quantidade = (Integer) jSpinner1.getValue();
        DefaultTableModel dtm = (DefaultTableModel) jTable3.getModel();

        // A product already in the order adds to its item and its row.
        ItensPedido item = null;
        // Linear scan by product id; the first match wins.
        for (ItensPedido itensPedido : pedido.getItensPedido()) {
            if (itensPedido.getFk_produto() == prod.getId()) {
                item = itensPedido;
                break;
            }
        }

        if (item == null) {
            item = new ItensPedido();
            item.setFk_produto(prod.getId());
            item.setFk_pedido(pedido.getId());
            item.setQuantidade(quantidade);
            pedido.getItensPedido().add(item);
            produtos.add(prod);
            // Row columns: id, name, quantity, price, and an empty last column.
            dtm.addRow(new Object[]{prod.getId(), prod.getNome(), quantidade, prod.getPreco(), ""});
        } else {
            // Example: an item with 2 units and OK with 3 leaves 5 in the item and in its row.
            item.setQuantidade(item.getQuantidade() + quantidade);
            for (int i = 0; i < dtm.getRowCount(); i++) {
                // Every row with this id is updated; the cast needs column 0 to hold an Integer.
                if ((int) dtm.getValueAt(i, 0) == prod.getId()) {
                    dtm.setValueAt(item.getQuantidade(), i, 2);
                }
            }
        }

        atualizaTotal(pedido, produtos, jTextField4);
        // dispose releases the dialog; the changes already live in the caller's objects.
        dispose();
    }

    /**
     * Closes, leaving the order, table and total as they were.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {
        dispose();
    }

    /**
     * Writes the order's total as FrmCadPedido does: the sum of price times quantity, "12.0 R$".
     */
    static void atualizaTotal(Pedido pedido, ArrayList<Produto> produtos, JTextField jTextField4) {
        // Example: a product at 4.0 with quantity 3 plus one at 2.5 with quantity 2 gives 17.0,
        // shown as 17.0 R$.
        Double total = 0.0;
        for (ItensPedido itensPedido : pedido.getItensPedido()) {
            // An item whose product is missing from the list adds nothing; break keeps a
            // duplicated product from counting twice.
            for (Produto produto : produtos) {
                if (itensPedido.getFk_produto() == produto.getId()) {
                    total += produto.getPreco() * itensPedido.getQuantidade();
                    break;
                }
            }
        }
        // Double's toString gives the text, with no currency formatting or rounding.
        jTextField4.setText(total + " R$");
    }

    public void initVar(Connection conn) {
        this.conn = conn;
    }

    private JButton jButton1;
    private JButton jButton2;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JSpinner jSpinner1;
}
